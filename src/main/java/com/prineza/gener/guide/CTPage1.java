/*
 * First wizard page: an editable table of column definitions, filled by pasting clipboard lines
 * (one CTView per line). Each row's name can then be set from a machine translation or a pinyin
 * spelling of its description. The second page reads the live row list through getData, so edits
 * here feed straight into the generated SQL. The next button moves on only when validate passes,
 * which needs a primary-key row and unique column names. All toolbar buttons share one handler
 * that dispatches on the button id.
 */
package com.prineza.gener.guide;

import com.baidu.translate.TransApi;
import com.prineza.gener.Main;
import com.prineza.gener.bean.CTView;
import com.prineza.toolkit.CnToSpell;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.util.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTPage1 extends BorderPane{
	
	private Main main;
	private Label errorInfo;
	private CTGuide guide;
	/**
	 * Backing list of the table; cleared and refilled on paste, and read live by CTPage2.
	 */
	private ObservableList<CTView> data;
	private TableView<CTView> table;
	private BtnAction action;
	// 在平台申请的APP_ID
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    /**
     * Static, so each new CTPage1 replaces it with the client built in its constructor, and all
     * instances share that client.
     */
    private static TransApi api;
	
	public CTPage1(Main main, CTGuide guide) {
		this.main = main;
		this.guide = guide;
		
		table = new TableView<CTView>();
		TableColumn[] cols = createTableColumns();
		table.getColumns().addAll(cols);
		table.setEditable(true);
		data = FXCollections.observableArrayList();
		table.setItems(data);
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		
		setCenter(table);
		
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		FlowPane fp1 = new FlowPane();
		fp1.setHgap(5);
		fp1.setPadding(new Insets(5,5,5,5));
		
		fp1.getChildren().addAll(crtButton("paste","粘贴"), crtButton("en","英文"),
				crtButton("cn", "首拼"), crtButton("cnfull","全拼"),errorInfo);
		setTop(fp1);
		setBottom(crtBottomPane());
		
		api = new TransApi(APP_ID, SECURITY_KEY);//百度翻译
		
	}
	
	/**
	 * Builds the six columns; the array order (description, name, type, length, not-null, PK) is
	 * the on-screen order.
	 */
	private TableColumn[] createTableColumns(){
		TableColumn<CTView,Boolean> nulCol = 
		        new TableColumn<CTView,Boolean>("不是NULL");
		 
		// The callback hands the check box the row's own nul property, so ticking it writes
		// straight into the CTView.
		nulCol.setCellFactory(CheckBoxTableCell.forTableColumn(
		        new Callback<Integer, ObservableValue<Boolean>>() {
		            @Override
		            public ObservableValue<Boolean> call(Integer index) {
		                return table.getItems().get(index).getNulPro();
		            }
		 
		}));
		nulCol.setCellValueFactory(new PropertyValueFactory("nul"));
		
		TableColumn<CTView,Boolean> pkCol = 
		        new TableColumn<CTView,Boolean>("PK");
		 
		pkCol.setCellFactory(CheckBoxTableCell.forTableColumn(
		        new Callback<Integer, ObservableValue<Boolean>>() {
		            @Override
		            public ObservableValue<Boolean> call(Integer index) {
		            	
		            	// Each time the PK cell fetches a row whose pk is true, that row's nul
		            	// flag is forced to true, so primary keys are marked NOT NULL.
		            	if(table.getItems().get(index).getPkPro().getValue() == true){
		            		table.getItems().get(index).setNul(true);;
		            	}
		            	
		                return table.getItems().get(index).getPkPro();
		            }
		 
		}));
		pkCol.setCellValueFactory(new PropertyValueFactory("pk"));
		
		TableColumn<CTView,String> tableCol = new TableColumn<CTView,String>("字段名");
		tableCol.setCellValueFactory(new PropertyValueFactory<CTView,String>("name"));
		tableCol.setCellFactory(TextFieldTableCell. <CTView> forTableColumn());
		
		TableColumn<CTView,String> lenCol = new TableColumn<CTView,String>("长度");
		lenCol.setCellValueFactory(new PropertyValueFactory<CTView,String>("length"));
		lenCol.setCellFactory(TextFieldTableCell. <CTView> forTableColumn());
		
		
		
		TableColumn<CTView,String> typeCol = new TableColumn<CTView,String>("类型");
		
		// Choices in the type drop-down; CTPage2 treats int, double and datetime specially and
		// gives every other type a length in parentheses.
		ObservableList<String> levelChoice = FXCollections.observableArrayList(
	            new String("int"), new String("float"), new String("double"),
	            new String("char"),new String("varchar"),new String("text"),
	            new String("mediumtext"),new String("longtext") ,new String("datetime"));

		
		typeCol.setCellFactory(ComboBoxTableCell.<CTView, String>forTableColumn(levelChoice));
		typeCol.setCellValueFactory(new PropertyValueFactory<CTView,String>("type"));
		
		TableColumn<CTView,String> commCol = new TableColumn<CTView,String>("描述");
		commCol.setCellValueFactory(new PropertyValueFactory<CTView,String>("comment"));
		commCol.setCellFactory(TextFieldTableCell. <CTView> forTableColumn());
        
        TableColumn[] colArray = {commCol,tableCol,typeCol,lenCol,nulCol,pkCol};
        
        return colArray;
	}
	
	private  Node crtBottomPane(){
		
		FlowPane fp = new FlowPane();
		
		Button back = new Button("< back　");
		// getPage(1) resolves to slot 0, the cached instance of this same page.
		back.setOnAction((e) -> {
			main.setMPage(guide.getPage(1));	
		});
		
		Button next = new Button("　next >");
		next.setOnAction((e) -> {
			// When validate fails, the page stays put and the reason is shown in errorInfo.
			if(validate()){
				// The rows stay in the live list that CTPage2 reads through getData; saveCfg only
				// prints each row's type.
				saveCfg();
				main.setMPage(guide.getPage(2));	
			}
		});
		
		fp.getChildren().addAll(back,next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5,5,5,5));
		
		return fp;
	}
	
	
	private void saveCfg(){
		for (CTView d : data) {
			System.out.println(d.getType());
		}
	}
	
	/**
	 * Returns true only when at least one row is a primary key and no two rows share a name, so an
	 * empty table fails the first check. A duplicate is reported by its description: for names A,
	 * B, A, the third row stops the scan.
	 */
	private boolean validate(){
		
		boolean legal = false;
		for (CTView d : data) {
			if(d.getPk()){
				legal = true;
				break;
			}
		}
		if(!legal){
			errorInfo.setText("　请设置主键！");
			return false;
		}
		
		// Used as a set of names seen so far; the first repeat found ends the check.
		Map<String,String> tmp = new HashMap<String,String>();
		for (CTView d : data) {
			
			if(tmp.get(d.getName())!=null){
				errorInfo.setText("　"+d.getComment()+"重复！");
				return false;
			}else{
				tmp.put(d.getName(), d.getName());
			}
		}
		
		return true;
		
	}
	
	/**
	 * The id is the key BtnAction switches on; one handler is created on first use and shared by
	 * every button.
	 */
	private Node crtButton(String key, String info){
		Button btn = new Button(info);
		btn.setId(key);
		if(action==null) action = new BtnAction();
		btn.setOnAction(action);
		return btn;
	}

	/**
	 * Returns the live list itself; CTPage2 builds its CREATE TABLE statement from it.
	 */
	public ObservableList<CTView> getData() {
		return data;
	}
	
	
	class BtnAction implements EventHandler<ActionEvent> {
		@Override
		public void handle(ActionEvent event) {
			
			// Ids other than the four known keys fall through and do nothing.
			Button btn = (Button)event.getSource();
			String key = btn.getId();
			if(key.equals("paste")){
				Clipboard clipboard = Clipboard.getSystemClipboard();
				// getString returns null when the clipboard holds no text, which leaves the table
				// unchanged.
				String clip = clipboard.getString();
				if(clip!=null && !clip.equals("")){
					// Lines end in "\r\n" or "\n"; each line becomes a row. Existing rows are
					// replaced only when the clipboard holds non-empty text.
					String[] lines = clip.split("\r?\n");
					data.clear();
					for (String line : lines) {
						data.add(new CTView(line));
					}
				}
				
			}
			else if(key.equals("en")){
				// Calls the translation service once per row on the event thread and takes the
				// first entry of trans_result as the name. Example: "user name." stays the same
				// after trim, becomes "user_name.", loses the dot and ends as "USER_NAME".
				for (CTView d : data) {
					String res = api.getTransResult(d.getComment(),"auto","en");
					JSONObject o = new JSONObject(res);
					JSONArray jarr =(JSONArray) o.get("trans_result");
					res = ((JSONObject)jarr.get(0)).get("dst").toString();
					res = res.trim().replaceAll(" ", "_").replaceAll("\\.", "").toUpperCase();
					d.setName(res);
				}
			}
			else if(key.equals("cn")){
				for (CTView d : data) {
					// Uses CnToSpell's first-letter spelling of the description as is, with no
					// further reformatting.
					d.setName(CnToSpell.getFirstSpell(d.getComment()));
				}
			}
			else if(key.equals("cnfull")){
				for (CTView d : data) {
					
					String res = CnToSpell.getFullSpell(d.getComment());
					// Same cleanup as the English branch minus the dot removal: spaces become
					// underscores and the result is upper-cased.
					res = res.trim().replaceAll(" ", "_").toUpperCase();
					d.setName(res);
					
				}
			}
			
		}
		
	}
	

	

}
