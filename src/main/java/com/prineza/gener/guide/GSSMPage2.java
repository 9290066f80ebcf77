/*
 * Second wizard page: the user enters a module key and name and ticks which artifacts (JSP,
 * controller, bean, service and DAO) to generate and which Spring MVC, Spring and MyBatis config
 * files to edit. setOthPath derives the four output paths from the key plus the source and web
 * root paths stored in the shared config. These paths are recomputed on every key change and again
 * whenever page 1 advances. Next copies all checkbox states and field texts into that config
 * without checking them and shows page 3; Back returns to page 1 without saving.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class GSSMPage2 extends BorderPane {

	private Main main;
	private Label errorInfo;
	private GSSMGuide guide;
	private CheckBox[] boxes;
	/**
	 * Read once from the config at construction and used only for the initial texts below, which
	 * setOthPath at the end of the constructor replaces.
	 */
	private String projectPath;

	private Map<String, TextField> txtMap;

	public GSSMPage2(Main main, GSSMGuide guide) {
		this.main = main;
		this.guide = guide;
		this.projectPath = guide.getCfg().getProjectPath();

		GridPane gp = new GridPane();
		String s = File.separator;
		TextField key = new TextField();
		TextField keyinfo = new TextField();
		TextField jspPath = new TextField(guide.getCfg().getWebRootPath() + s + key);
		TextField ctrlPath = new TextField(projectPath + s + "src" + s + "com" + s + "prineza");
		TextField beanPath = new TextField(projectPath + s + "src" + s + "com" + s + "prineza");
		TextField serDaoPath = new TextField(projectPath + s + "src" + s + "com" + s + "prineza");
		txtMap = new HashMap<>();
		txtMap.put("key", key);
		txtMap.put("keyinfo", keyinfo);
		txtMap.put("jsp", jspPath);
		txtMap.put("ctrl", ctrlPath);
		txtMap.put("bean", beanPath);
		txtMap.put("serDao", serDaoPath);
		// Array positions matter: the Next handler maps boxes[0] to boxes[6] onto the GSSM flags
		// by index, so reordering this list changes which flag each box sets.
		boxes = new CheckBox[]{crtBox("JSP"), crtBox("Controller"), crtBox("Bean"),
				crtBox("Service&Dao"), crtBox("插入pringmvc配置"),
				crtBox("插入spring配置"), crtBox("插入Mybatis配置")};
		gp.addRow(0, new Label(), new Label("模块标识:"), key);
		gp.addRow(1, new Label(), new Label("模块名称:"), keyinfo);
		gp.addRow(2, boxes[0], new Label("　　路径:"), jspPath);
		gp.addRow(3, boxes[1], new Label("　　路径:"), ctrlPath);
		gp.addRow(4, boxes[2], new Label("　　路径:"), beanPath);
		gp.addRow(5, boxes[3], new Label("　　路径:"), serDaoPath);
		// Every edit of the key rewrites all four path fields, discarding manual changes to them.
		key.textProperty().addListener((observable) -> {
			setOthPath();
		});
		gp.addRow(6, boxes[4]);
		GridPane.setColumnSpan(boxes[4], 3);
		gp.addRow(7, boxes[5]);
		GridPane.setColumnSpan(boxes[5], 3);
		gp.addRow(8, boxes[6]);
		GridPane.setColumnSpan(boxes[6], 3);

		//让编辑框随窗体宽度增大而增大
		GridPane.setHgrow(key, Priority.ALWAYS);

		//错误信息显示
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		gp.addRow(9, errorInfo);
		GridPane.setRowSpan(errorInfo, 3);


		gp.setPadding(new Insets(10));
		gp.setVgap(3);
		gp.setHgap(3);
		setCenter(gp);

		//底部按钮
		Node bottom = crtBottomPane();
		setBottom(bottom);

		setOthPath();//初始化一下默认路径
	}

	private CheckBox crtBox(String title) {
		CheckBox box = new CheckBox(title);
		// All options start ticked.
		box.selectedProperty().setValue(true);
		return box;
	}

	private Label crtLabel(String txt) {
		Label l = new Label(txt);
		l.setAlignment(Pos.CENTER_RIGHT);
		l.setPrefWidth(150);
		return l;
	}

	private Node crtBottomPane() {
		FlowPane fp = new FlowPane();
		Button back = new Button("< back　");
		// Page 1 is shown as it was left; nothing entered on this page is saved.
		back.setOnAction((e) -> {
			main.setMPage(guide.getPage(1));
		});
		Button next = new Button("　next >");
		next.setOnAction((e) -> {
			//存储配置
			guide.getCfg().GSSM_JSP = boxes[0].selectedProperty().getValue();
			guide.getCfg().GSSM_CTRL = boxes[1].selectedProperty().getValue();
			guide.getCfg().GSSM_BEAN = boxes[2].selectedProperty().getValue();
			guide.getCfg().GSSM_SERDAO = boxes[3].selectedProperty().getValue();
			guide.getCfg().GSSM_SPRINGMVC = boxes[4].selectedProperty().getValue();
			guide.getCfg().GSSM_SPRINGXML = boxes[5].selectedProperty().getValue();
			guide.getCfg().GSSM_MYBATISXML = boxes[6].selectedProperty().getValue();
			guide.getCfg().setKey(txtMap.get("key").getText());
			guide.getCfg().setKeyInfo(txtMap.get("keyinfo").getText());
			guide.getCfg().setJspPath(txtMap.get("jsp").getText());
			guide.getCfg().setCtrlPath(txtMap.get("ctrl").getText());
			guide.getCfg().setBeanPath(txtMap.get("bean").getText());
			guide.getCfg().setSerDaoPath(txtMap.get("serDao").getText());
			main.setMPage(guide.getPage(3));
		});
		fp.getChildren().addAll(back, next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}

	/**
	 * Package-private so page 1 can call it after storing its paths in the config. The JSP path is
	 * the web root plus the key; for example, "/p/WebContent" and "user" give
	 * "/p/WebContent/user", and an empty key leaves a trailing separator.
	 */
	void setOthPath() {
		GSSMConfig cfg = guide.getCfg();
		String key = txtMap.get("key").getText();
		String s = File.separator;
		txtMap.get("jsp").setText(cfg.getWebRootPath() + s + key);
		// For example, src "/p/src" and key "user" give "/p/src/com/prineza/user/ctrl". serDao and
		// bean differ only in the last folder.
		txtMap.get("ctrl").setText(cfg.getSrcPath() + s + "com" + s + "prineza" + s + key + s + "ctrl");
		txtMap.get("serDao").setText(cfg.getSrcPath() + s + "com" + s + "prineza" + s + key + s + "serdao");
		txtMap.get("bean").setText(cfg.getSrcPath() + s + "com" + s + "prineza" + s + key + s + "pojo");
	}

}
