/*
 * First page of a setup wizard: the user picks a project folder and a layout, and the page fills
 * in six dependent paths (source, web root and four config files) from that folder. Both editing
 * the project path and toggling the layout radio buttons run setOthPath, which overwrites all six
 * fields, so hand edits to them last only until the next such change. Every Browse button shares
 * one BrowserAction, which finds its field through the button id, equal to that field's txtMap
 * key. Next checks that each path exists, copies the texts into the guide's shared config, has
 * page 2 re-derive its paths from that config, and then shows page 2.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public class GSSMPage1 extends BorderPane {

	/**
	 * Layout codes held in clsTp; they only choose which folder names setOthPath appends to the
	 * project path.
	 */
	public static final int CLS_TYPE_NORMAL = 0;
	public static final int CLS_TYPE_MAVEN = 1;

	private Main main;
	private DirectoryChooser directoryChooser;
	private FileChooser fileChooser;
	/**
	 * Maps each key (project, src, webroot, mybatisxml, springxml, springmvc, propertiesPath) to
	 * its field; the same strings serve as the Browse buttons' ids, so a key must match across
	 * put, ctrButton and every get.
	 */
	private Map<String, TextField> txtMap;

	private Label errorInfo;

	private BrowserAction browserAction;

	private GSSMGuide guide;

	private RadioButton normal;
	private RadioButton maven;

	/**
	 * Starts as NORMAL to match normal.setSelected(true), which does not fire the button's action
	 * handler and so would not set this field by itself.
	 */
	private int clsTp = CLS_TYPE_NORMAL;

	public GSSMPage1(Main main, GSSMGuide guide) {
		this.main = main;
		this.guide = guide;

		//顶部按钮，设置项目类型
		ToggleGroup group = new ToggleGroup();
		normal = new RadioButton("Normal");
		maven = new RadioButton("Maven");
		normal.setToggleGroup(group);
		maven.setToggleGroup(group);
		normal.setSelected(true);
		// Switching layout re-derives the six paths from the current project path, discarding any
		// edits made to them.
		normal.setOnAction((e) -> {
			clsTp = CLS_TYPE_NORMAL;
			setOthPath();
		});
		maven.setOnAction((e) -> {
			clsTp = CLS_TYPE_MAVEN;
			setOthPath();
		});
		FlowPane clsTpPane = new FlowPane();
		clsTpPane.getChildren().addAll(normal, maven);
		clsTpPane.setPadding(new Insets(5.0, 0, 0, 160.0));
		setTop(clsTpPane);


		//页面主体
		GridPane gp = new GridPane();
		TextField projectPath = new TextField();
		TextField srcPath = new TextField();
		TextField webRootPath = new TextField();
		TextField mybatisFile = new TextField();
		TextField springFile = new TextField();
		TextField springmvcFile = new TextField();
		TextField propertiesPath = new TextField();
		txtMap = new HashMap<>();
		txtMap.put("project", projectPath);
		txtMap.put("src", srcPath);
		txtMap.put("webroot", webRootPath);
		txtMap.put("mybatisxml", mybatisFile);
		txtMap.put("springxml", springFile);
		txtMap.put("springmvc", springmvcFile);
		txtMap.put("propertiesPath", propertiesPath);
		gp.addRow(0, crtLabel("项目路径:"), projectPath, ctrButton("project"));
		gp.addRow(1, crtLabel("SRC路径:"), srcPath, ctrButton("src"));
		gp.addRow(2, crtLabel("WEB路径:"), webRootPath, ctrButton("webroot"));
		gp.addRow(3, crtLabel("MYBATIS.XML:"), mybatisFile, ctrButton("mybatisxml"));
		gp.addRow(4, crtLabel("SpringConf.xml:"), springFile, ctrButton("springxml"));
		gp.addRow(5, crtLabel("springMVC.XML:"), springmvcFile, ctrButton("springmvc"));
		gp.addRow(6, crtLabel("连库配置:"), propertiesPath, ctrButton("propertiesPath"));
		//注册监听项目路径变量，用于自动填充其他相关路径
		projectPath.textProperty().addListener((observable) -> {
			setOthPath();
		});
		GridPane.setHgrow(projectPath, Priority.ALWAYS);//让编辑框随窗体宽度增大而增大

		//错误信息显示
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		gp.addRow(7, errorInfo);
		GridPane.setColumnSpan(errorInfo, 3);


		gp.setPadding(new Insets(10));
		gp.setVgap(3);
		gp.setHgap(3);
		setCenter(gp);

		//底部按钮
		Node bottom = crtBottomPane();
		setBottom(bottom);

		// Must run after txtMap holds all seven keys; with the project path still empty it yields
		// paths such as "/src" where the separator is "/".
		setOthPath();//初始化一下默认路径

		//以下用于创建目录选择器和文件选择器
		crtDirectoryChooser();
		crtFileChooser();
	}

	private Node crtLabel(String txt) {
		Label l = new Label(txt);
		l.setAlignment(Pos.CENTER_RIGHT);
		l.setPrefWidth(150);
		return l;
	}

	private Node crtBottomPane() {
		FlowPane fp = new FlowPane();
		Button back = new Button("< back　");
		// The first page has no earlier page to return to.
		back.setDisable(true);
		Button next = new Button("　next >");
		next.setOnAction((e) -> {
			// Nothing is stored and the page stays put until every path passes; a failure leaves
			// its message in errorInfo and focus on the offending field.
			if (validate()) {
				//存储配置
				guide.getCfg().setProjectPath(txtMap.get("project").getText());
				guide.getCfg().setSrcPath(txtMap.get("src").getText());
				guide.getCfg().setWebRootPath(txtMap.get("webroot").getText());
				guide.getCfg().setMybatisFile(txtMap.get("mybatisxml").getText());
				guide.getCfg().setSpringFile(txtMap.get("springxml").getText());
				guide.getCfg().setSpringmvcFile(txtMap.get("springmvc").getText());
				guide.getCfg().setPropertiesPath(txtMap.get("propertiesPath").getText());
				// 第二页的路径随本页的项目路径重新推导
				((GSSMPage2) guide.getPage(2)).setOthPath();
				main.setMPage(guide.getPage(2));
			}
		});
		fp.getChildren().addAll(back, next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}

	/**
	 * Checks the seven fields in screen order and stops at the first path that does not exist on
	 * disk; an empty field fails too, since new File("").exists() is false. Only existence is
	 * tested, so a file given where a folder is expected (or the reverse) still passes.
	 */
	private boolean validate() {
		if (!new File(txtMap.get("project").getText()).exists()) {
			errorInfo.setText("项目路径未找到！");
			txtMap.get("project").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("src").getText()).exists()) {
			errorInfo.setText("src路径未找到！");
			txtMap.get("src").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("webroot").getText()).exists()) {
			errorInfo.setText("WEB路径未找到！");
			txtMap.get("webroot").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("mybatisxml").getText()).exists()) {
			errorInfo.setText("mybatis.xml文件未找到！");
			txtMap.get("mybatisxml").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("springxml").getText()).exists()) {
			errorInfo.setText("spring.xml文件未找到！");
			txtMap.get("springxml").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("springmvc").getText()).exists()) {
			errorInfo.setText("springmvc.xml文件未找到！");
			txtMap.get("springmvc").requestFocus();
			return false;
		}
		if (!new File(txtMap.get("propertiesPath").getText()).exists()) {
			errorInfo.setText("properties文件未找到！");
			txtMap.get("propertiesPath").requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Tags the button with its txtMap key via setId and attaches the single lazily created
	 * BrowserAction shared by all seven buttons.
	 */
	private Node ctrButton(String key) {
		Button btn = new Button("浏览...");
		btn.setId(key);
		if (browserAction == null)
			browserAction = new BrowserAction();
		btn.setOnAction(browserAction);
		return btn;
	}

	/**
	 * Rebuilds the six dependent paths by appending fixed names to the project path. For example,
	 * with project "/p", NORMAL gives "/p/src" and "/p/WebContent" and MAVEN gives
	 * "/p/src/main/java" and "/p/src/main/webapp"; both layouts put the four config files under
	 * "/p/conf".
	 */
	private void setOthPath(){
		String fp = File.separator;
		String path = txtMap.get("project").getText();
		if (clsTp == CLS_TYPE_NORMAL) {
			txtMap.get("src").setText(path + fp + "src");
			txtMap.get("webroot").setText(path + fp + "WebContent");
			txtMap.get("mybatisxml").setText(path + fp + "conf" + fp + "MyBatisConf.xml");
			txtMap.get("springxml").setText(path + fp + "conf" + fp + "SpringConf.xml");
			txtMap.get("springmvc").setText(path + fp + "conf" + fp + "SpringMVC.xml");
			txtMap.get("propertiesPath").setText(path + fp + "conf" + fp + "jdbc.properties");
		} else {
			txtMap.get("src").setText(path + fp + "src" + fp + "main" + fp + "java");
			txtMap.get("webroot").setText(path + fp + "src" + fp + "main" + fp + "webapp");
			txtMap.get("mybatisxml").setText(path + fp + "conf" + fp + "MyBatisConf.xml");
			txtMap.get("springxml").setText(path + fp + "conf" + fp + "SpringConf.xml");
			txtMap.get("springmvc").setText(path + fp + "conf" + fp + "SpringMVC.xml");
			txtMap.get("propertiesPath").setText(path + fp + "conf" + fp + "jdbc.properties");
		}
	}

	private void crtDirectoryChooser() {
		directoryChooser = new DirectoryChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView();// 获取文件系统视图
		// The home folder from Swing's FileSystemView is only the first starting point;
		// BrowserAction later moves it to an existing typed path, and that setting stays on this
		// shared chooser for later dialogs.
		directoryChooser.setInitialDirectory(fsv.getHomeDirectory());
		directoryChooser.setTitle("选择项目路径");
	}

	private void crtFileChooser(){
		fileChooser = new FileChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView();// 获取文件系统视图
		fileChooser.setInitialDirectory(fsv.getHomeDirectory());
		// The XML filter is listed first and so is the default; picking the jdbc.properties file
		// requires switching to the All Files filter.
		fileChooser.getExtensionFilters().addAll(
				new FileChooser.ExtensionFilter("Xml Files(*.xml)", "*.xml"),
				new FileChooser.ExtensionFilter("All Files(*.*)", "*.*"));
		fileChooser.setTitle("选择配置文件");
	}

	class BrowserAction implements EventHandler<ActionEvent> {

		@Override
		public void handle(ActionEvent e) {
			File choose;
			// The cast holds because this handler is only attached to buttons made by ctrButton,
			// whose id names the field to read and fill.
			Button btn = (Button) e.getSource();
			String key = btn.getId();
			String path = txtMap.get(key).getText();
			// The three folder fields open the directory chooser; the four config-file fields open
			// the file chooser.
			if (key.equals("project") || key.equals("src") || key.equals("webroot")) {
				File f = new File(path);
				// A path that does not exist leaves the chooser's previous start folder in place.
				if(f.exists())
					directoryChooser.setInitialDirectory(f);
				choose = directoryChooser.showDialog(main.getStage());
			} else {
				// The file's parent folder opens the dialog, e.g. "/p/conf/SpringConf.xml" gives
				// "/p/conf"; a path without a separator gives "".
				path = path.substring(0, Math.max(path.lastIndexOf(File.separator), 0));
				File f = new File(path);
				if(f.exists())
					fileChooser.setInitialDirectory(f);
				choose = fileChooser.showOpenDialog(main.getStage());
			}
			// A cancelled dialog returns null and leaves the field unchanged.
			if (choose != null) {
				txtMap.get(key).setText(choose.getAbsolutePath());
				// 只有项目路径变化时才重新推导其他路径，避免覆盖刚选中的路径
				if (key.equals("project"))
					setOthPath();
			}
		}

	}

}
