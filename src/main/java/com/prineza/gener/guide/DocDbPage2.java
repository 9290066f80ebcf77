/*
 * Shows a running log while a database document is generated from the choices made on DocDbPage1.
 * The constructor fires the rebuild button at once, and each rebuild starts a DocTask on a new
 * thread. The task reads the checked tables, target path and translation flag from page 1 and
 * loads a TableModel for each table. It can replace descriptions with translations, then renders
 * the FreeMarker template DocDatabase.txt with the tables under the key tables and saves the text.
 * Progress lines travel from the task through its message property into the list in the centre.
 */
package com.prineza.gener.guide;

import com.baidu.translate.TransApi;
import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.ColModel;
import com.prineza.gener.bean.TableModel;
import com.prineza.gener.bean.TableTView;
import com.prineza.toolkit.DateTransfer;
import com.prineza.toolkit.FileUtil;
import com.prineza.toolkit.RegexUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第二个页面
 */
public class DocDbPage2 extends BorderPane {
	private Main main;
	private DocDbGuide guide;
	private Label errorInfo;
	private ListView<String> list;
	/**
	 * Log lines, one per task message, cleared at the start of each rebuild.
	 */
	ObservableList<String> data;
	private Button rebuild;
	private static final String APP_ID = "YOUR_APP_ID";
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    /**
     * Static, so each new page replaces the client that every DocTask uses in tran.
     */
    private static TransApi api;
	private BtnAction action;
	
	public DocDbPage2(Main main, DocDbGuide guide) {
		this.main = main;
		this.guide = guide;
		list = new ListView<String>();
		data = FXCollections.observableArrayList();
		list.setItems(data);
		setCenter(list);
		// 顶部管理
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		FlowPane top = new FlowPane();
		top.getChildren().addAll(
				crtButton("paste", "粘贴"), 
				crtButton("en", "英文"),
				crtButton("cn", "首拼"),
				crtButton("cnfull", "全拼"),
				errorInfo);
		setTop(top);
		// 底端提供功能: < back / rebuild / finish
		setBottom(crtBottomPane());
		// Set before the rebuild button is fired on the next lines, which starts generation at
		// once and may reach tran.
		api = new TransApi(APP_ID, SECURITY_KEY);
		// 运行
		rebuild.fire();
	}
	
	private Node crtBottomPane() {
		FlowPane fp = new FlowPane();
		Button back = new Button("< back　");
		back.setOnAction(event -> main.setMPage(guide.getPage(1)));
		rebuild = new Button("rebuild");
		// Each click starts a fresh task and log; the binding below replaces any earlier one, so
		// the button follows only the newest task.
		rebuild.setOnAction(event -> {
			data.clear();
			DocTask task = new DocTask();
			// 生成期间不可重新生成
			rebuild.disableProperty().bind(task.runningProperty());
			// Message updates reach this listener on the FX thread; a ChangeListener fires only
			// when the text differs from the previous one, so two equal consecutive messages are
			// logged once.
			task.messageProperty().addListener(new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					data.add(newValue);
				}
			});
			// Running the task off the FX thread keeps the window responsive during database,
			// translation and file work.
			new Thread(task).start();
	    });
		Button finish = new Button("finish");
		finish.setOnAction(event -> main.setMPage(new Pane()));
		fp.getChildren().addAll(back, rebuild, finish);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	
	private Node crtButton(String key, String info) {
		Button btn = new Button(info);
		btn.setId(key);
		if (action == null) {
			action = new BtnAction();
		}
		btn.setOnAction(action);
		return btn;
	}
	
	/** 按钮执行操作类 */
	class BtnAction implements EventHandler<ActionEvent> {
		@Override
		public void handle(ActionEvent event) {
			Button btn = (Button) event.getSource();
			String key = btn.getId();
			if (key.equals("paste")) {
				
			}
		}
	}
	
	/**
	 * 异步生成数据库文档
	 */
	class DocTask extends Task<Object> {

		@Override
		protected Object call() throws Exception {
			// 初始化配置
			DocDbPage1 page1 = (DocDbPage1)guide.getPage(1);
			List<TableTView> list = page1.getSelectTable();
			List<TableModel> tlist = new ArrayList<TableModel>();
			for (TableTView tb : list) {
				TableModel tm = DBUtil.getTableModel(tb.getTable());
				// Tables for which DBUtil returns no model are skipped, so the document can hold
				// fewer tables than were checked.
				if (tm == null) {
					continue;
				}
				// The bean name from the page 1 row is copied onto the model, where translateInfo
				// uses it as the fallback text.
				tm.setTableBean(tb.getBean());
				tlist.add(tm);
			}
			String tarPath = page1.getTarFile();
			boolean trans = page1.isTranslate();
			// One encoding serves both for reading the template and for writing the output file.
			String tcode = "UTF-8";
			// 翻译
			if (trans) {
				for (TableModel tm : tlist) {
					translateInfo(tm);
				}
			}
			// 生成doc文档
			Map<String, Object> root = new HashMap<String, Object>();
			root.put("tables", tlist);
			try {
				Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
				// Templates load from the classpath under this package path, so DocDatabase.txt
				// must sit there in the resources.
				cfg.setClassForTemplateLoading(Main.class, "/com/prineza/gener/res/");
				Template docDbTp = cfg.getTemplate("DocDatabase.txt", tcode);
				StringWriter out = new StringWriter();
				docDbTp.process(root, out);
				// 内容保存至文件
				FileUtil.save(out.toString(), tarPath, tcode);
			} catch (Exception e) {
				e.printStackTrace();
				message("[生成失败]" + e);
				return null;
			} 
			// 完成生成信息
			message("[完成生成]" + DateTransfer.timeToString() + " =============================================================");
			return null;
		}

		/** 翻译信息 */
		private void translateInfo(TableModel tm) {
			// An empty table description falls back to the bean name and an empty column
			// description to the column name.
			message("自动翻译" + tm.getTableName());
			tm.setTableInfo(tran(tm.getTableInfo(), tm.getTableBean()));
			if (tm.getCols() != null) {
				for (ColModel col : tm.getCols()) {
					col.setColInfo(tran(col.getColInfo(), col.getColName()));
				}
			}
		}

		/** 翻译一组 */
		private String tran(String info1, String info2) {
			// Prefers info1, uses info2 only when info1 is null or empty, and returns an empty
			// string without calling the service when both are.
			if (info1 == null || "".equals(info1)) {
				if (info2 == null || "".equals(info2)) {
					return "";
				}
				return tran(info2);
			}
			return tran(info1);
		}
		/** 翻译单项 */
		private String tran(String info2) {
			// Text that RegexUtil.checkEn rejects is returned unchanged and never sent for
			// translation.
			if (!RegexUtil.checkEn(info2)) {
				return info2;
			}
			// 解析驼峰结构
			String res = "";
			// A space goes before each character below 'a' that is followed by one at or above
			// 'a': userName becomes user Name, HTTPCode becomes HTTP Code; the loop stops one
			// short to compare pairs, so the last character is appended after it.
			for (int i=0; i<info2.length()-1; ++i) {
				if (info2.charAt(i) < 'a' && info2.charAt(i+1) >= 'a') {
					res += " ";
				}
				res += info2.charAt(i);
			}
			res += info2.charAt(info2.length() - 1);
			// 调用百度接口翻译
			String zh = api.getTransResult(res, "auto", "zh");
			JSONObject o = new JSONObject(zh);
			// 翻译失败（如密钥无效、超出额度）时保留原文
			if (!o.has("trans_result")) {
				return info2;
			}
			JSONArray jarr = (JSONArray) o.get("trans_result");
			// Only the first entry of trans_result is used.
			zh = ((JSONObject)jarr.get(0)).get("dst").toString();
			// 下划线处理
			zh = zh.trim().replaceAll(" ", "_").replaceAll("\\.", "").toUpperCase();
			return zh;
		}
		
		/**
		 * Sleeping 100 ms after each update lets the FX thread deliver it before the next, since
		 * Task coalesces message updates; an interrupt is only printed and the task carries on.
		 */
		public void message(String info) {
			this.updateMessage(info);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
}
