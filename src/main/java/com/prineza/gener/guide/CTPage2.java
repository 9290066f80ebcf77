/*
 * Second wizard page: loads database connection settings from a chosen properties file and turns
 * the first page's rows into a MySQL CREATE TABLE statement. The statement is shown in an editable
 * text area, and whatever that area holds can be run against the database. SQL generation reads
 * the cached CTPage1 through the guide, so it reflects the latest edits there. The three toolbar
 * buttons share one handler keyed on button id, and execution results go to the lower text area.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.CTView;

import java.io.File;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public class CTPage2 extends BorderPane{
	
	private Main main;
	private Label errorInfo;
	private CTGuide guide;
	/**
	 * Created by crtFileChooser at the end of the constructor; the db button reuses it, adjusting
	 * its start folder and file name each time.
	 */
	private FileChooser fileChooser;
	/**
	 * Editable: crtTb runs the text as it stands, including any manual changes made after
	 * generation.
	 */
	private TextArea area;
	private TextArea errorOut;
	private BtnAction action;
	private TextField tname;
	private TextField comment;
	private TextField proFile;
	
	public CTPage2(Main main, CTGuide guide) {
		this.main = main;
		this.guide = guide;
		
		area = new TextArea();
		
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		
		errorOut = new TextArea();
		errorOut.setStyle("-fx-text-fill:red");
		
		SplitPane s = new SplitPane();
		s.setOrientation(Orientation.VERTICAL);
		
		s.getItems().addAll(area, errorOut);
		s.setDividerPositions(0.8,0.2);
		
		setCenter(s);
		
		tname = new TextField();
		tname.setPrefWidth(100);
		comment = new TextField();
		comment.setPrefWidth(100);
		
		proFile = new TextField(); //jdbc.properties
		proFile.setText("jdbc.properties");
		proFile.setPrefWidth(300);
		
		FlowPane fp = new FlowPane();
		fp.getChildren().addAll(proFile,
				crtButton("db", "连库"),new Label("　表名: "), tname,
				new Label("　注释: "),comment,crtButton("crt", "生成SQL"),
				crtButton("crtTb", "建表"),
				errorInfo);
		
		setTop(fp);
		setBottom(crtBottomPane());
		
		crtFileChooser();
		
	}
	
	
	private  Node crtBottomPane(){
		
		FlowPane fp = new FlowPane();
		
		Button back = new Button("< back　");
		back.setOnAction((e) -> {
			main.setMPage(guide.getPage(1));	
		});
		
		Button next = new Button("　finish　");
		next.setOnAction((e) -> {
			// Finish swaps in an empty pane; the guide still holds both cached pages and their
			// data.
			main.setMPage(new Pane());	
		});
		
		fp.getChildren().addAll(back,next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5,5,5,5));
		
		return fp;
	}
	
	private Node crtButton(String key, String info){
		Button btn = new Button(info);
		btn.setId(key);
		if(action==null) action = new BtnAction();
		btn.setOnAction(action);
		return btn;
	}

	public void crtSql(ObservableList<CTView> data){
	
		for (CTView c : data) {
			
		}
		
	}
	
	class BtnAction implements EventHandler<ActionEvent> {
		@Override
		public void handle(ActionEvent event) {
			
			Button btn = (Button)event.getSource();
			String key = btn.getId();
			if(key.equals("db")){
				String path = proFile.getText();
				File of = new File(path);
				// When the typed path exists, the dialog opens at its folder with its name
				// preselected; getAbsoluteFile gives a relative name such as jdbc.properties a
				// parent directory.
				if(of.exists()){
					File dir = of.getAbsoluteFile().getParentFile();
					if(dir!=null) fileChooser.setInitialDirectory(dir);
					String fname = of.getName();
					fileChooser.setInitialFileName(fname);
				}
				// showOpenDialog blocks and returns null on cancel, which leaves the field and the
				// connection settings as they were.
				File choose = fileChooser.showOpenDialog(main.getStage());
				if(choose!=null){
					proFile.setText(choose.getAbsolutePath());
					DBUtil.setDBConnectProperties(choose);
					errorInfo.setText("　连库成功^-^");
				}
				
			}else if(key.equals("crt")){
				
				// A blank or whitespace-only table name stops generation; otherwise the trimmed
				// name is written back to the field and used.
				if(tname.getText().trim().length()==0){
					errorInfo.setText("请填写表名");
					tname.requestFocus();
					return;
				}else{
					tname.setText(tname.getText().trim());
				}
				
				// getPage(1) returns the cached first page, so data is the same list the user
				// edited there.
				CTPage1 page = (CTPage1) guide.getPage(1);
				ObservableList<CTView> data = page.getData();
				String res = "CREATE TABLE "+ tname.getText()+" (\r\n";
				String pk = "";
				for (CTView col : data) {
					
					// A PK row always becomes an auto-increment int(11), whatever its type or
					// length. pk keeps only the last PK row's name, so with several PK rows only
					// the last appears in the PRIMARY KEY clause.
					if(col.getPk()){
						res += col.getName()+" int(11) NOT NULL AUTO_INCREMENT COMMENT '主键',\r\n";
						pk = "PRIMARY KEY ("+col.getName()+")\r\n";
					}else{
						res += crtCol(col)+"\r\n";
					}
					
				}
				// Every column line ends in a comma, and the PRIMARY KEY line closes the list.
				// Example: table T with rows ID (PK) and NAME varchar 50 gives the ID
				// auto-increment line, then NAME varchar(50) DEFAULT NULL COMMENT '…', then
				// PRIMARY KEY (ID).
				res += pk;
				// The table comment is taken directly from the comment field.
				res += ") ENGINE=InnoDB AUTO_INCREMENT=7 DEFAULT CHARSET=utf8 COMMENT='"+comment.getText()+"';\r\n";
				area.setText(res);
				
			}
			else if(key.equals("crtTb")){
				
				String sql = area.getText();
				// Whatever string DBUtil.execute returns is shown in the lower area.
				String res = DBUtil.execute(sql);
				errorOut.setText(res);
				
			}
			
		}
		
		/**
		 * Builds one column line ending in a comma, with types compared case-insensitively:
		 * datetime and double get no size, int always gets (11), and every other type takes the
		 * row's length text. Example: name NAME, type varchar, length 50, nul false, comment n
		 * gives NAME varchar(50) DEFAULT NULL COMMENT 'n',.
		 */
		private String crtCol(CTView col){
			String res = "";
			String nul = "DEFAULT NULL";
			if(col.getNul()){
				nul = "NOT NULL";
			}
			
			if("datetime".equalsIgnoreCase(col.getType()) || "double".equalsIgnoreCase(col.getType())){
				res = col.getName()+" "+col.getType()+" "+nul+" COMMENT '"+col.getComment()+"',";
			}else{
				if("int".equalsIgnoreCase(col.getType())){
					res = col.getName()+" "+col.getType()+"(11) "+nul+" COMMENT '"+col.getComment()+"',";
				}else{
					res = col.getName()+" "+col.getType()+"("+col.getLength()+") "+nul+" COMMENT '"+col.getComment()+"',";
				}
				
			}
			
			return res;
		}
		
	}
	
	/**
	 * Starts in the user's home directory, offering the .properties filter first and an all-files
	 * filter second.
	 */
	private void crtFileChooser(){
		fileChooser = new FileChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView();
		
		fileChooser.setInitialDirectory(fsv.getHomeDirectory());
		fileChooser.getExtensionFilters().addAll(
				new FileChooser.ExtensionFilter("Properties Files(*.properties)", "*.properties"),
				new FileChooser.ExtensionFilter("All Files(*.*)", "*.*"));
		fileChooser.setTitle("选择配置文件");
		
	}
	

	

}
