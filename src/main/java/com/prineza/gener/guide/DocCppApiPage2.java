/*
 * Generates API documents from C++ header files in a background task and shows its progress as a
 * list of messages. When the page is constructed it fires its rebuild button, which starts a
 * DocTask. The task reads the source path, target path, translate flag and selected tree items
 * from page one. For each selected item it walks the files under it, collecting package names for
 * directories and parsed classes for ".h" files. It optionally translates the descriptions,
 * renders them through a FreeMarker template and saves one file per item in the target directory.
 * Every progress message is appended to the list, which the copy button can put on the clipboard.
 */
package com.prineza.gener.guide;

import com.baidu.translate.TransApi;
import com.prineza.gener.CppClassUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.Member;
import com.prineza.gener.bean.Method;
import com.prineza.gener.bean.MethodParam;
import com.prineza.gener.bean.MyClass;
import com.prineza.toolkit.DateTransfer;
import com.prineza.toolkit.FileUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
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
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocCppApiPage2 extends BorderPane {
	private Main main;
	private DocCppApiGuide guide;
	private Label errorInfo;
	private ListView<String>list;
    ObservableList<String> data;
	private Button rebuild;
	
	
	private static final String APP_ID = "YOUR_APP_ID";//编辑者的APPID
	private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";//编辑者自己的密钥
	/**
	 * Static client shared by all instances; each constructor replaces it.
	 */
	private static TransApi api;
	private BtnAction action;
	/**
	 * Set by the task on its background thread at the start of every run. getPackage relies on
	 * srcPath being set before the walk begins.
	 */
	private String srcPath;
	private String tarPath;
	
	class DocTask extends Task<Object>{
        @Override
        protected Object call() throws Exception {
			DocCppApiPage1 page1=(DocCppApiPage1)guide.getPage(1);
			srcPath=page1.getSrcPath();
			tarPath=page1.getTarPath();
			boolean trans=page1.isTranslate();
			// Static field read by the parsing code, so it is set before any file is parsed.
			MyClass.prePath=srcPath;

        	String tcode="UTF-8";
			try {
				Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
				// Templates load from this classpath folder relative to Main, so DocApi.txt must
				// be packaged there.
				cfg.setClassForTemplateLoading(Main.class, "/com/prineza/gener/res/");
				Template docApiTp = cfg.getTemplate("DocApi.txt",tcode);
				ObservableList<TreeItem<DocCppApiPage1.Doc>>list = page1.getSelectModule();
				// Each selected item yields its own document. An exception stops the whole loop,
				// so items after a failing one produce nothing.
				for(TreeItem<DocCppApiPage1.Doc>obj:list){
					DocCppApiPage1.Doc doc=obj.getValue();
					List<String>packageList=new ArrayList<String>();
					List<MyClass>classList=new ArrayList<MyClass>();
			    	crtCppDoc(new File(doc.getPath()),packageList,classList);
					if(trans){
						for(MyClass cls:classList){
						    translateInfo(cls);
						}
					}
					Map<String, Object> root = new HashMap<String, Object>();  
			        root.put("packages", packageList);
			        root.put("classes", classList);
					StringWriter out = new StringWriter();  
					docApiTp.process(root, out);
					// The output name is the item's name plus "javaapi.doc". For example, target
					// "D:\out" and a selected directory "net" give "D:\out\netjavaapi.doc".
					FileUtil.save(out.toString(), tarPath+File.separator+doc.getName()+"javaapi.doc", tcode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message("[生成失败]"+e);
				return null;
			}
        	message("[完成生成]"
        			+ DateTransfer.timeToString()
        			+ " =============================================================");
            return null;
        }
        
        /**
         * Replaces the class, member, method and parameter descriptions in place. Every call goes
         * through the remote translation service, so a large class means many requests.
         */
        private void translateInfo(MyClass cls) {
			message("自动翻译"+cls.getAbsname());
			cls.setInfo(tran(cls.getInfo(),cls.getName()));
			if(cls.getMembers()!=null)
				for(Member mem:cls.getMembers()){
					mem.setMemberInfo(tran(mem.getMemberInfo(),mem.getMemberName()));
				}
			if(cls.getMethods()!=null)
				for(Method meth:cls.getMethods()){
					meth.setMethodInfo(tran(meth.getMethodInfo(),meth.getMethodName()));
					if(meth.getParamList()!=null)
						for(MethodParam mp:meth.getParamList()){
							mp.setInfo(tran(mp.getInfo(),mp.getType()));
						}
				}
		}
        
        /**
         * Cleans info1 by removing the substrings "This", "The", "is" and "{" wherever they occur,
         * then trimming. If nothing is left, the name in info2 is translated instead. If both are
         * empty the result is "", so tran(String) is only reached with a non-empty string.
         */
        private String tran(String info1,String info2) {
    		if(info1!=null){
    			info1=info1.replace("This", "").replace("The", "")
    					.replace("is","").replace("{","").trim();
    			if(info1.length()<1)
    				info1="";
    		}
        	if(info1==null||"".equals(info1)){
        		if(info2==null||"".equals(info2)){
        			return "";
        		}
        		else{
            		return tran(info2);
        		}
        	}
        	else{
        		return tran(info1);
        	}
        }

        /**
         * Splits camel case by inserting a space before each character below 'a' that is followed
         * by one at or above 'a'. For example, "getName" becomes "get Name" and "MyClass" becomes
         * " My Class". The input must be non-empty, because the last character is appended
         * separately.
         */
        private String tran(String info2) {
        	String res="";
        	for(int i=0;i<info2.length()-1;i++){
        		if(info2.charAt(i)<'a'&&info2.charAt(i+1)>='a')
        			res+=" ";
        		res+=info2.charAt(i);
        	}
        	res+=info2.charAt(info2.length()-1);
			// The source language is detected automatically and the target is Chinese.
			String zh=api.getTransResult(res, "auto", "zh");
			JSONObject o=new JSONObject(zh);
			// 翻译失败（如密钥无效、超出额度）时保留原文
			if(!o.has("trans_result"))
				return info2;
			// Only the first translation entry is used. Its text is trimmed, spaces become
			// underscores, dots are dropped and letters are upper-cased.
			JSONArray jarr = (JSONArray)o.get("trans_result");
			zh=((JSONObject)jarr.get(0)).get("dst").toString();
			zh=zh.trim().replaceAll(" ", "_").replaceAll("\\.","").toUpperCase();
			return zh;
		}

		/**
		 * Every directory adds its package, including the selected directory itself; a selected
		 * single file adds no package. Only files ending in ".h" are parsed, and files for which
		 * the parser returns null are skipped.
		 */
		private void crtCppDoc(File doc, List<String> packageList, List<MyClass> classList) {
			if(doc.isDirectory()){
				String pack=getPackage(doc.getAbsolutePath());
				packageList.add(pack);
				message("解析包"+pack);
				File[] files=doc.listFiles();
				for(File d:files==null?new File[0]:files){
					crtCppDoc(d, packageList, classList);
				}
			}else{
				if(!(doc.getAbsolutePath().endsWith(".h"))){
					return;
				}
				MyClass cls=CppClassUtil.parseJava(doc.getAbsolutePath(),"UTF-8");
				if(cls==null)
					return;
				else{
					message("解析类"+cls.getAbsname());
					classList.add(cls);
				}
			}
		}
        
		/**
		 * Path relative to srcPath with separators as dots, e.g. srcPath "D:\src" and path
		 * "D:\src\a\b" give "a.b"; srcPath itself gives "".
		 */
		private String getPackage(String path) {
			// Math.min keeps the start index within the string when path equals srcPath; there,
			// srcPath.length()+1 would run past its end.
			String absPath=path.substring(Math.min(srcPath.length()+1,path.length()));
			absPath=absPath.replaceAll("/", ".");
			absPath=absPath.replaceAll("\\\\", ".");
			return absPath;
		}

		/**
		 * updateMessage can merge rapid updates before they reach the FX thread, so the short
		 * sleep lets each message arrive and be added to the list. The listener fires only on a
		 * change, so a message identical to the previous one is not added again.
		 */
		public void message(String info){
    		updateMessage(info);
			try {
				Thread.sleep(100);//稍作停顿
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

    }

	
	public DocCppApiPage2(Main main,DocCppApiGuide guide){
		this.main=main;
		this.guide=guide;
	    list = new ListView<String>();
	    list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        data = FXCollections.observableArrayList();
        list.setItems(data);
	    this.setCenter(list);
		//显示生成信息，提供按钮：返回前一页，重新生成，完成生成；
		this.setBottom(crtBottomPane());
		// The client is assigned before the task starts, because tran calls it from the background
		// thread.
		api = new TransApi(APP_ID, SECURITY_KEY);
    	// rebuild must already exist here, so crtBottomPane has to run first. Firing it starts
    	// generation as soon as the page is built, using page one's current settings.
    	rebuild.fire();//开始自动生成
	}
	
	private Node crtBottomPane() {
		FlowPane fp = new FlowPane();
		Button back=new Button("< back　");
		back.setOnAction((ActionEvent event)->{
			main.setMPage(guide.getPage(1));
		});
		rebuild =new Button("rebuild");
		rebuild.setOnAction((ActionEvent event)->{
			data.clear();
	    	DocTask task=new DocTask();
	    	// 生成期间不可重新生成
	    	rebuild.disableProperty().bind(task.runningProperty());
			task.messageProperty().addListener(new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					// messageProperty changes are delivered on the FX thread, so the list data can
					// be modified directly here.
					data.add(newValue);
				}
			});
	    	new Thread(task).start();
		});
		Button finish=new Button("finish");
		finish.setOnAction((ActionEvent event)->{
			// Finish leaves the wizard by showing an empty pane.
			main.setMPage(new Pane());
		});
		fp.getChildren().addAll(back,rebuild,crtButton("copy","复制"),finish);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	
	private Node crtButton(String key, String info) {
		Button btn=new Button(info);
		btn.setId(key);
		if(action==null){
			action=new BtnAction();
		}
		btn.setOnAction(action);
		return btn;
	}

	class BtnAction implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {
			Button btn=(Button)event.getSource();
			String key=btn.getId();
			if(key.equals("copy")){
				// With nothing selected, the copy takes every line; each copied line ends with
				// CRLF.
				if(list.getSelectionModel().getSelectedItems().size()==0){
					list.getSelectionModel().selectAll();
				}
				String res="";
				ObservableList<String>strl=list.getSelectionModel().getSelectedItems();
				for(String s:strl){
					res+=s+"\r\n";
				}
				Clipboard clipboard = Clipboard.getSystemClipboard();
				ClipboardContent clipboardContent = new ClipboardContent();
				clipboardContent.putString(res);
				clipboard.setContent(clipboardContent);
			}
		}
	}
}
