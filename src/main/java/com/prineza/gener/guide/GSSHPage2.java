/*
 * Builds the second wizard page, where a module key drives default output paths for JSP, action,
 * bean and service/dao code and for module struts and spring files, with a checkbox per artifact
 * plus one for inserting into the hibernate configuration. The project path is read from the
 * guide's configuration once, at construction, and setOthPath rebuilds all six paths from it and
 * the current key. Next copies the seven checkbox states and the seven field values into the
 * configuration without checking them and shows page 3; back shows page 1 without saving anything.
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

public class GSSHPage2 extends BorderPane {

	private Main main;
	
	private Label errorInfo;

	private GSSHGuide guide;
	
	/**
	 * Captured once in the constructor, so a later change to the configuration's project path is
	 * not seen by this instance.
	 */
	private String projectPath;
	
	private CheckBox[] boxes;
	
	private Map<String,TextField> txtMap;

	public GSSHPage2(Main main,GSSHGuide guide) {
		this.main = main;
		this.guide=guide;
		
		projectPath=guide.getCfg().getProjectPath();

		GridPane gp = new GridPane();
		
		final String separator=File.separator;
		
		final TextField keyField=new TextField();
		// These starting texts are replaced by the setOthPath call at the end of the constructor.
		final TextField jspPath=new TextField(projectPath+separator+"WebRoot");
		final TextField actionPath=new TextField(projectPath+separator+"src"+separator+"com"+separator+"prineza");
		final TextField serDaoPath=new TextField(projectPath+separator+"src"+separator+"com"+separator+"prineza");
		final TextField beanPath=new TextField(projectPath+separator+"src"+separator+"com"+separator+"prineza");
		final TextField strutsModuleFile=new TextField(projectPath+separator+"WebRoot"+separator+"key"+separator+"cfg_key"+separator+"struts-config.xml");
		final TextField applicationModuleFile=new TextField(projectPath+separator+"WebRoot"+separator+"key"+separator+"cfg_key"+separator+"applicationContext.xml");
		
		txtMap=new HashMap<>();
		txtMap.put("key", keyField);
		txtMap.put("jsp", jspPath);
		txtMap.put("action", actionPath);
		txtMap.put("bean", beanPath);
		txtMap.put("serDao", serDaoPath);
		txtMap.put("strutsFile", strutsModuleFile);
		txtMap.put("applicationFile", applicationModuleFile);
		
		// Order matters: next maps index 0 to 6 onto the JSP, ACTION, BEAN, SERDAO, S1XML,
		// SPRINGXML and HXML flags, and only indexes 0 to 5 have a path row.
		boxes=new CheckBox[]{crtBox("JSP"),crtBox("ACTION"),crtBox("Bean"),crtBox("Service&Dao"),crtBox("struts配置"),crtBox("spring配置"),crtBox("插入hibernate配置")};
		

		gp.addRow(0, new Label(),new Label("KEY:") ,keyField);
		gp.addRow(1,  boxes[0],new Label("路径:") ,jspPath);
		gp.addRow(2,  boxes[1],new Label("路径:") ,actionPath);
		gp.addRow(3,  boxes[2],new Label("路径:") ,beanPath);
		gp.addRow(4,  boxes[3],new Label("路径:") ,serDaoPath);
		gp.addRow(5,  boxes[4],new Label("路径:") , strutsModuleFile);
		gp.addRow(6,  boxes[5],new Label("路径:") ,applicationModuleFile);
		
		// Every key edit rewrites all six path fields, discarding any manual changes made to them.
		keyField.textProperty().addListener(observable->{
			setOthPath();
		});
		
		
		gp.addRow(7, boxes[6]);
		GridPane.setColumnSpan(boxes[6], 3);
		
		GridPane.setHgrow(keyField, Priority.ALWAYS);
		
		this.errorInfo=new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		gp.addRow(8, errorInfo);
		GridPane.setRowSpan(errorInfo, 3);
		
		
		gp.setPadding(new Insets(10));
		gp.setVgap(3);
		gp.setHgap(3);
		setCenter(gp);
		
		setBottom(crtBottomPane());

		setOthPath();
	}

	private CheckBox crtBox(String title) {
		CheckBox box=new CheckBox(title);
		// Every artifact starts selected, so next enables all seven outputs unless the user
		// unticks some.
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
		// Returns without storing this page's fields or checkboxes in the configuration.
		back.setOnAction(event->{
			main.setMPage(guide.getPage(1));
		});

		Button next = new Button("　next >");
		// Unlike page 1, nothing here is validated, so an empty key or a nonexistent path is
		// stored as it is.
		next.setOnAction(event -> {
			guide.getCfg().GSSH_JSP=boxes[0].selectedProperty().getValue();
			guide.getCfg().GSSH_ACTION=boxes[1].selectedProperty().getValue();
			guide.getCfg().GSSH_BEAN=boxes[2].selectedProperty().getValue();
			guide.getCfg().GSSH_SERDAO=boxes[3].selectedProperty().getValue();
			guide.getCfg().GSSH_S1XML=boxes[4].selectedProperty().getValue();
			guide.getCfg().GSSH_SPRINGXML=boxes[5].selectedProperty().getValue();
			guide.getCfg().GSSH_HXML=boxes[6].selectedProperty().getValue();
			guide.getCfg().setKey(txtMap.get("key").getText());
			guide.getCfg().setJspPath(txtMap.get("jsp").getText());
			guide.getCfg().setActionPath(txtMap.get("action").getText());
			guide.getCfg().setBeanPath(txtMap.get("bean").getText());
			guide.getCfg().setSerDaoPath(txtMap.get("serDao").getText());
			guide.getCfg().setStrutsModuleFile(txtMap.get("strutsFile").getText());
			guide.getCfg().setApplicationModuleFile(txtMap.get("applicationFile").getText());
			main.setMPage(guide.getPage(3));
		});

		fp.getChildren().addAll(back, next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	
	//根据KEY设置jsp、action、bean、serdao及模块配置文件路径
	private void setOthPath(){
		// With project "/p" and key "user" this yields jsp "/p/WebRoot/user", action
		// "/p/src/com/prineza/user/action" (serdao and bean alike) and struts
		// "/p/WebRoot/user/cfg_user/struts-config.xml". An empty key leaves paths such as
		// "/p/WebRoot/" and "/p/WebRoot//cfg_/struts-config.xml".
		String key=txtMap.get("key").getText();
		String separator=File.separator;
		String path=projectPath;
		
		txtMap.get("jsp").setText(path+separator+"WebRoot"+separator+key);
		txtMap.get("action").setText(path+separator+"src"+separator+"com"+separator+"prineza"+separator+key+separator+"action");
		txtMap.get("serDao").setText(path+separator+"src"+separator+"com"+separator+"prineza"+separator+key+separator+"serdao");
		txtMap.get("bean").setText(path+separator+"src"+separator+"com"+separator+"prineza"+separator+key+separator+"bean");
		txtMap.get("strutsFile").setText(path+separator+"WebRoot"+separator+key+separator+"cfg_"+key+separator+"struts-config.xml");
		txtMap.get("applicationFile").setText(path+separator+"WebRoot"+separator+key+separator+"cfg_"+key+separator+"applicationContext.xml");

	}

}
