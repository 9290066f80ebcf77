/*
 * First page of a two-step wizard. The user picks a source directory, a target directory and a
 * translate option, then selects one or more nodes from a file tree built from the source
 * directory. The tree is rebuilt from disk each time a new source directory is chosen, and each
 * node holds a Doc with the file's name and absolute path. The next button advances only when at
 * least one node is selected. Page two then reads the chosen nodes, paths and flag through the
 * public getters.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;

import java.io.File;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.DirectoryChooser;

import javax.swing.filechooser.FileSystemView;

public class DocCppApiPage1 extends BorderPane {
	private Main main;
	private Label errorInfo;
	private DocCppApiGuide guide;
	private DirectoryChooser directoryChooser;
	private TextField projectPath;
	private TextField targetPath;
	private BtnAction action;
	private CheckBox translate;
	private TreeView<Doc> tree;
    /**
     * Root of the file tree. It carries an empty Doc until a project directory is chosen; then its
     * children are replaced and its label becomes the chosen path.
     */
    TreeItem<Doc>rootItem = new TreeItem<Doc> (new Doc());
	private Image projIcon=new Image(this.getClass().getResourceAsStream("/com/prineza/gener/ico/proj.png"));
	private Image packIcon=new Image(this.getClass().getResourceAsStream("/com/prineza/gener/ico/pack.png"));
	private Image javaIcon=new Image(this.getClass().getResourceAsStream("/com/prineza/gener/ico/java.png"));

	
	public DocCppApiPage1(Main main,DocCppApiGuide guide){
		this.main=main;
		this.guide=guide;
	    FlowPane top = new FlowPane();
	    top.setHgap(5);
	    top.setPadding(new Insets(5));
	    projectPath=new TextField("D:\\workspaces\\freeswitch\\fscomm");
	    projectPath.setMinWidth(300);
	    // Both path fields are read-only, so they change only through the directory chooser
	    // buttons.
	    projectPath.setEditable(false);
	    targetPath=new TextField("D:\\");
	    targetPath.setMinWidth(300);
	    targetPath.setEditable(false);
	    translate=new CheckBox("自动翻译");
	    top.getChildren().addAll(
	    		crtLabel(" "),
	    		projectPath,crtButton("project","浏览..."),
	    		crtLabel(" "),
	    		targetPath,crtButton("target","浏览..."),
	    		crtLabel(" "),
	    		translate,
	    		crtButton("help","?")
	    		);
	    this.setTop(top);
	    
	    rootItem.setExpanded(true);
	    tree=new TreeView<Doc> (rootItem);
	    // Multiple selection lets several modules be generated in one run, because page two
	    // iterates every selected item.
	    tree.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tree.setEditable(true);//设置是否允许编辑
        tree.setRoot(rootItem);
        tree.setShowRoot(true);
		this.setCenter(tree);
		
		errorInfo=new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		this.setBottom(crtBottomPane());
		crtDirectoryChooser();
	}

    private Node crtLabel(String txt) {
    	Label l=new Label(txt);
    	l.setAlignment(Pos.CENTER_RIGHT);
    	return l;
	}

	private void crtDirectoryChooser(){
		directoryChooser = new DirectoryChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView() ;
		directoryChooser.setInitialDirectory(fsv.getHomeDirectory()); //设置静默选择的当前文件夹的根目录 
		directoryChooser.setTitle("选择项目路径");
	}
	
	private Node crtBottomPane() {
		FlowPane fp = new FlowPane(5,0);
		Button back=new Button("< back　");
		back.setOnAction((ActionEvent event)->{
			
		});
		// Back stays disabled because this is the first page, and its handler does nothing.
		back.setDisable(true);
		Button next=new Button("　next >");
		next.setOnAction((ActionEvent event)->{
			if(validate()){
				main.setMPage(guide.getPage(2));
			}
		});
		fp.getChildren().addAll(back,next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	
	private boolean validate() {
		// getSelectedIndex returns -1 when nothing is selected, so this blocks moving on with an
		// empty selection.
		if(tree.getSelectionModel().getSelectedIndex()==-1){
			alert("功能校验","请选择模块。");
			return false;
		}
		return true;
	}

	private Node crtButton(String key, String info) {
		Button btn=new Button(info);
		btn.setId(key);
		// One handler instance is shared by all buttons and tells them apart by the id set above.
		if(action==null){
			action=new BtnAction();
		}
		btn.setOnAction(action);
		return btn;
	}

	/**
	 * Adds a node for root under rootItem and recurses into directories, with n as the depth. The
	 * n<2 expansion applies to the parent item. So the project root and the chosen directory's
	 * node open, and the chosen directory's direct children are visible. A child directory's own
	 * contents (depth 2) start collapsed.
	 */
	private void crtTree(final TreeItem<Doc> rootItem,final File root,int n) {
		if(n<2){
			rootItem.setExpanded(true);
		}
		Doc doc=new Doc(root);
		TreeItem<Doc> depNode=null;
		if(root.isDirectory()){
			depNode = new TreeItem<Doc>(doc,new ImageView(packIcon));
		}else{
			depNode = new TreeItem<Doc>(doc,new ImageView(javaIcon));
		}
		rootItem.getChildren().add(depNode);
		if(root.isDirectory()){
			// listFiles returns null when a directory cannot be read, so the loop falls back to an
			// empty array and the node stays childless.
			File[] files=root.listFiles();
			for(File f:files==null?new File[0]:files){
				crtTree(depNode,f,n+1);
			}
		}else{
			return;
		}
	}

	/**
	 * Returns the live selection list, so page two sees whatever is selected at the moment it
	 * reads it.
	 */
	public ObservableList<TreeItem<Doc>> getSelectModule(){
		return tree.getSelectionModel().getSelectedItems();
	}
	
	public String getSrcPath() {
		return projectPath.getText();
	}
	public String getTarPath() {
		return targetPath.getText();
	}
	public boolean isTranslate() {
		return translate.selectedProperty().getValue();
	}

	class BtnAction implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {
			Button btn=(Button)event.getSource();
			String key=btn.getId();
			String path=projectPath.getText();
			// Choosing a project replaces the whole tree. Cancelling the dialog returns null and
			// leaves the tree and the path unchanged.
			if(key.equals("project")){
				File f=new File(path);
				// The shared chooser starts at the current project path if that path exists;
				// otherwise it keeps its previous initial directory.
				if(f.exists()){
					directoryChooser.setInitialDirectory(f);
				}
				File choose=directoryChooser.showDialog(main.getStage());
				if(choose!=null){
					rootItem.getChildren().clear();
					rootItem.setValue(new Doc("项目路径["+choose.getAbsolutePath()+"]",""));
					rootItem.setGraphic(new ImageView(projIcon));
					crtTree(rootItem,choose,0);
					projectPath.setText(choose.getAbsolutePath());
				}
			}
			else if(key.equals("target")){
				File f=new File(path);
				if(f.exists()){
					directoryChooser.setInitialDirectory(f);
				}
				File choose=directoryChooser.showDialog(main.getStage());
				if(choose!=null){
					targetPath.setText(choose.getAbsolutePath());
				}
			}
			else if(key.equals("help")){
				alert("类设计工具使用说明",
					"①选择项目SRC路径，如“D:\\...\\src”，\r\n"
					+"　maven项目请使用“D:\\...\\src\\main\\java”\r\n"
					+"②展开包节点选择模块，可多选，不要同时选择父子包。");
			}
		}
	}

	/**
	 * Value held by each tree node: the display name and absolute path of a file or directory.
	 * isdirectory stays true for the no-argument and name/path constructors.
	 */
	class Doc {
	    private final SimpleStringProperty name;
	    private final SimpleStringProperty path;
	    private boolean isdirectory=true;
	    
	    public Doc() {
	        this.name = new SimpleStringProperty("");
	        this.path = new SimpleStringProperty("");
	    }

	    public Doc(String name, String path) {
	        this.name = new SimpleStringProperty(name);
	        this.path = new SimpleStringProperty(path);
	    }

	    public Doc(File root){
	    	String p=root.getAbsolutePath();
	    	this.path=new SimpleStringProperty(p);
	    	this.isdirectory=root.isDirectory();
	    	// The name is the part after the last separator, e.g. "D:\src\a.h" on Windows gives
	    	// "a.h". With no separator, lastIndexOf gives -1 and the whole path is kept.
	    	p=p.substring(p.lastIndexOf(File.separator)+1);
	    	this.name=new SimpleStringProperty(p);
	    }
	    	
	    public String getName() {
	        return name.get();
	    }

	    public void setName(String fName) {
	        name.set(fName);
	    }
	    
	    public String getPath() {
	        return path.get();
	    }

	    public void setPath(String fName) {
	        path.set(fName);
	    }
	    
	    @Override
	    public String toString() {
	        return name.getValue();
	    }
	}

	/**
	 * The dialog is owned by the main stage and shown without blocking, so callers continue
	 * immediately.
	 */
	public void alert(String header,String message){
		Alert dialog=new Alert(Alert.AlertType.INFORMATION);
		dialog.setTitle("信息");
		dialog.setHeaderText(header);
		dialog.setContentText(message);
		dialog.initOwner(main.getStage());
		dialog.show();
	}
}
