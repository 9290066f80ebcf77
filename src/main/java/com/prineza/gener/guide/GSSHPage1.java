/*
 * Builds the first page of a wizard that collects a project directory, its src and WebRoot folders
 * and four configuration file paths, each in a text field with a browse button. The seven fields
 * live in txtMap under fixed keys, and the same keys are the browse buttons' ids, so
 * BrowserAction, validate and setOthPath all reach fields through that map. Any change to the
 * project path rewrites the other six fields through setOthPath. Pressing next checks that every
 * path exists, copies them into the guide's configuration and shows the guide's page 2.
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
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public class GSSHPage1 extends BorderPane {

	private Main main;

	private DirectoryChooser directoryChooser;

	private FileChooser fileChooser;

	/**
	 * Keyed by the same strings used as button ids in ctrButton, so a key typo in one place breaks
	 * lookups everywhere with a NullPointerException.
	 */
	private Map<String, TextField> txtMap;

	private Label errorInfo;

	/**
	 * Created on the first ctrButton call and then shared by all seven buttons, which it tells
	 * apart by their id.
	 */
	private BrowserAction browserAction;
	
	private GSSHGuide guide;

	public GSSHPage1(Main main,GSSHGuide guide) {
		this.main = main;
		this.guide=guide;
		GridPane gp = new GridPane();

		final TextField projectPath = new TextField();
		final TextField srcPath = new TextField();
		final TextField webRootPath = new TextField();
		final TextField hibernatePath = new TextField();
		final TextField strutsXmlPath = new TextField();
		final TextField applicationContextXmlPath = new TextField();
		final TextField proxoolPath = new TextField();

		txtMap = new HashMap<>();
		txtMap.put("project", projectPath);
		txtMap.put("src", srcPath);
		txtMap.put("webroot", webRootPath);
		txtMap.put("hibernatexml", hibernatePath);
		txtMap.put("strutsxml", strutsXmlPath);
		txtMap.put("application", applicationContextXmlPath);
		txtMap.put("proxool", proxoolPath);

		gp.addRow(0, crtLabel("项目路径:"), projectPath, ctrButton("project"));
		gp.addRow(1, crtLabel("SRC路径:"), srcPath, ctrButton("src"));
		gp.addRow(2, crtLabel("WEB路径:"), webRootPath, ctrButton("webroot"));
		gp.addRow(3, crtLabel("HIBERNATE.XML:"), hibernatePath, ctrButton("hibernatexml"));
		gp.addRow(4, crtLabel("STRUTS.XML:"), strutsXmlPath, ctrButton("strutsxml"));
		gp.addRow(5, crtLabel("APPLICATION.XML:"), applicationContextXmlPath, ctrButton("application"));
		gp.addRow(6, crtLabel("PROXOOL.XML:"), proxoolPath, ctrButton("proxool"));

		// Fires on every keystroke, so any manual edit to the other six fields is overwritten as
		// soon as the project path changes.
		projectPath.textProperty().addListener(observable -> setOthPath());

		GridPane.setHgrow(projectPath, Priority.ALWAYS);

		this.errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		gp.addRow(7, errorInfo);
		GridPane.setColumnSpan(errorInfo, 3);

		gp.setPadding(new Insets(10));
		gp.setVgap(3);
		gp.setHgap(3);
		setCenter(gp);

		setBottom(crtBottomPane());

		// Fills defaults while the project path is still empty, so on Unix the src field starts as
		// "/src".
		setOthPath();

		// The choosers are only used from button clicks, which cannot happen before the
		// constructor returns.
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
		// Disabled because this is the first page and there is nothing to go back to.
		back.setDisable(true);

		Button next = new Button("　next >");
		next.setOnAction(event -> {
			// Nothing reaches the configuration unless all seven paths pass validate, so a failed
			// check leaves the previous configuration untouched.
			if (validate()) {
				guide.getCfg().setProjectPath(txtMap.get("project").getText());
				guide.getCfg().setSrcPath(txtMap.get("src").getText());
				guide.getCfg().setWebRootPath(txtMap.get("webroot").getText());
				guide.getCfg().setHibernateFile(txtMap.get("hibernatexml").getText());
				guide.getCfg().setStrutsGlobalFile(txtMap.get("strutsxml").getText());
				guide.getCfg().setApplicationGlobalFile(txtMap.get("application").getText());
				guide.getCfg().setProxoolFile(txtMap.get("proxool").getText());
				
				main.setMPage(guide.getPage(2));
			}
		});

		fp.getChildren().addAll(back, next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}

	/**
	 * Checks the fields top to bottom and stops at the first missing path, so only one error shows
	 * at a time and focus moves to that field.
	 */
	private boolean validate() {
		if (!new File(txtMap.get("project").getText()).exists()) {
			errorInfo.setText("项目路径未找到！");
			txtMap.get("project").requestFocus();
			return false;
		} else if (!new File(txtMap.get("src").getText()).exists()) {
			errorInfo.setText("src路径未找到！");
			txtMap.get("src").requestFocus();
			return false;
		} else if (!new File(txtMap.get("webroot").getText()).exists()) {
			errorInfo.setText("WEB路径未找到！");
			txtMap.get("webroot").requestFocus();
			return false;
		} else if (!new File(txtMap.get("hibernatexml").getText()).exists()) {
			errorInfo.setText("hibernate.xml文件未找到！");
			txtMap.get("hibernatexml").requestFocus();
			return false;
		} else if (!new File(txtMap.get("strutsxml").getText()).exists()) {
			errorInfo.setText("struts.xml文件未找到！");
			txtMap.get("strutsxml").requestFocus();
			return false;
		} else if (!new File(txtMap.get("application").getText()).exists()) {
			errorInfo.setText("applicationContext.xml文件未找到！");
			txtMap.get("application").requestFocus();
			return false;
		} else if (!new File(txtMap.get("proxool").getText()).exists()) {
			errorInfo.setText("proxool.xml文件未找到！");
			txtMap.get("proxool").requestFocus();
			return false;
		}
		return true;
	}

	private Node ctrButton(String key) {
		Button btn = new Button("浏览...");
		btn.setId(key);
		// Lazy creation means the handler exists before any button is wired, whichever row is
		// built first.
		if (browserAction == null) {
			browserAction = new BrowserAction();
		}
		btn.setOnAction(browserAction);
		return btn;
	}

	class BrowserAction implements EventHandler<ActionEvent> {

		@Override
		public void handle(ActionEvent e) {
			Button btn = (Button) e.getSource();
			String key = btn.getId();
			String path = txtMap.get(key).getText();
			File choose;
			// The three folder keys open a directory dialog and the four file keys open a file
			// dialog filtered to XML.
			if (key.equals("project") || key.equals("src") || key.equals("webroot")) {
				File f = new File(path);
				// A nonexistent path leaves the chooser's previous initial directory in place,
				// either the home directory or the last one set here.
				if (f.exists()) {
					directoryChooser.setInitialDirectory(f);
				}
				choose = directoryChooser.showDialog(main.getStage());
			} else {
				// Cuts the file name to start the dialog in its folder; for example
				// "/p/src/hibernate.cfg.xml" gives "/p/src", and a path with no separator is used
				// unchanged.
				int index = path.lastIndexOf(File.separator);
				if (index >= 0) {
					path = path.substring(0, index);
				}
				File f = new File(path);
				if (f.exists()) {
					fileChooser.setInitialDirectory(f);
				}
				choose = fileChooser.showOpenDialog(main.getStage());
			}
			// A cancelled dialog returns null and leaves the field as it was.
			if (choose != null) {
				txtMap.get(key).setText(choose.getAbsolutePath());
				if (key.equals("project")) {
					setOthPath();
				}
			}

		}

	}

	// 设置src、webroot、配置文件路径
	private void setOthPath() {
		// With project "/p" this gives src "/p/src", webroot "/p/WebRoot", hibernate
		// "/p/src/hibernate.cfg.xml", struts and application files under "/p/WebRoot/WEB-INF", and
		// proxool "/p/src/proxoolconf.xml".
		String separator = File.separator;
		String path = txtMap.get("project").getText();
		txtMap.get("src").setText(path + separator + "src");
		txtMap.get("webroot").setText(path + separator + "WebRoot");
		txtMap.get("hibernatexml").setText(path + separator + "src" + separator + "hibernate.cfg.xml");
		txtMap.get("strutsxml")
				.setText(path + separator + "WebRoot" + separator + "WEB-INF" + separator + "struts-config.xml");
		txtMap.get("application").setText(
				path + separator + "WebRoot" + separator + "WEB-INF" + separator + "applicationContext.xml");
		txtMap.get("proxool").setText(path + separator + "src" + separator + "proxoolconf.xml");

	}

	private void crtDirectoryChooser() {
		directoryChooser = new DirectoryChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView();
		// Only the first dialog starts here; BrowserAction replaces the initial directory whenever
		// the field holds an existing path.
		directoryChooser.setInitialDirectory(fsv.getHomeDirectory());
		directoryChooser.setTitle("选择项目路径");
	}

	private void crtFileChooser() {
		fileChooser = new FileChooser();
		FileSystemView fsv = FileSystemView.getFileSystemView();
		fileChooser.setInitialDirectory(fsv.getHomeDirectory());
		// The XML filter is listed first, so it is the one preselected in the dialog.
		fileChooser.getExtensionFilters().addAll(
				new FileChooser.ExtensionFilter("Xml Files(*.xml)", "*.xml"),
				new FileChooser.ExtensionFilter("All Files(*.*)", "*.*"));
		fileChooser.setTitle("选择配置文件");
	}

}
