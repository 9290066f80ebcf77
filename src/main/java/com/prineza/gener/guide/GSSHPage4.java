/*
 * Final wizard page that runs code generation in the background and logs its progress. Finish
 * starts a GSSHTask on a new thread. The task takes the rows checked on GSSHPage3, reloads each
 * table's full model from the database, and runs the generation steps switched on in the guide's
 * PathConfig through GSSHUtil in a fixed order. Progress text goes through the task's message
 * property to a listener that appends it to the list on the FX thread, and a failure is logged the
 * same way with its exception.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.PathConfig;
import com.prineza.gener.bean.TableModel;
import com.prineza.gener.bean.TableTView;
import com.prineza.toolkit.DateTransfer;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;

public class GSSHPage4 extends BorderPane{
	private Main main;
	private GSSHGuide guide;
	private ListView<String> list;
	/**
	 * Log lines shown in the list, in arrival order.
	 */
	ObservableList<String> data;
	
	public GSSHPage4(Main main,GSSHGuide guide){
		this.main=main;
		this.guide=guide;
		list=new ListView<String>();
		data=FXCollections.observableArrayList();
		list.setItems(data);
		this.setCenter(list);
		this.setBottom(crtBottomPane());
	}
	private Node crtBottomPane(){
		FlowPane fp=new FlowPane();
		Button back=new Button("< back　");
		back.setOnAction(event->main.setMPage(guide.getPage(3)));
		Button next=new Button("finish");
		next.setOnAction(event->{
			GSSHTask task=new GSSHTask();
			// Task delivers message changes on the FX thread, so appending to data here is done
			// there. Because updateMessage coalesces updates, a message replaced before the FX
			// thread reads it is not logged; the 10 ms pauses after each step give it time to be
			// seen.
			task.messageProperty().addListener(new ChangeListener<String>(){
				@Override
				public void changed(ObservableValue<? extends String> observable,String oldValue,String newValue){
					data.add(newValue);
				}
			});
			task.setOnFailed(ev->data.add("[生成失败]"+task.getException()));
			// Runs the task off the FX thread so the page stays responsive while files are
			// generated.
			new Thread(task).start();
		});
		fp.getChildren().addAll(back,next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	
	class GSSHTask extends Task<Object>{

		@Override
		protected Object call() throws Exception
		{
			PathConfig cfg=guide.getCfg();
			// Requires page 3 of the guide to be a GSSHPage3; its selection is read when the task
			// starts.
			GSSHPage3 page3=(GSSHPage3)guide.getPage(3);
			List<TableTView> list=page3.getSelectTable();
			List<TableModel> tlist=new ArrayList<TableModel>();
			for(TableTView tb:list){
				// Each selected table is loaded again from the database, then given the bean name
				// shown on page 3.
				TableModel tm=DBUtil.getTableModel(tb.getTable());
				tm.setTableBean(tb.getBean());
				tlist.add(tm);
			}
			GSSHUtil gssh=new GSSHUtil(cfg,this);
			// Steps run in this order when their flags are set: JSP, action, bean with type
			// change, service and dao, Struts config, Spring config, Hibernate config.
			if(cfg.GSSH_JSP){
				message("[生成JSP]"+DateTransfer.timeToString());Thread.sleep(10);
				for(TableModel tm:tlist){
					gssh.crtJsp(tm);Thread.sleep(10);
				}
			}
			if(cfg.GSSH_ACTION){
				message("[生成ACTION]"+DateTransfer.timeToString());Thread.sleep(10);
				for(TableModel tm:tlist){
					gssh.crtAction(tm);Thread.sleep(10);
				}
			}
			if(cfg.GSSH_BEAN){
				message("[生成BEAN]"+DateTransfer.timeToString());Thread.sleep(10);
				for(TableModel tm:tlist){
					gssh.crtBean(tm);Thread.sleep(10);
				}
				// Runs once after every bean, over the whole table list.
				gssh.crtTypeChange(tlist);Thread.sleep(10);
			}
			if(cfg.GSSH_SERDAO){
				message("[生成SERDAO]"+DateTransfer.timeToString());Thread.sleep(10);
				gssh.crtService(tlist);Thread.sleep(10);
				gssh.crtDao(tlist);Thread.sleep(10);
			}
			if(cfg.GSSH_S1XML){
				message("[生成模块Struts配置]"+DateTransfer.timeToString());Thread.sleep(10);
				gssh.crtStrutsXml(tlist);Thread.sleep(10);
			}
			if(cfg.GSSH_SPRINGXML){
				message("[生成模块Spring配置]"+DateTransfer.timeToString());Thread.sleep(10);
				gssh.crtApplicationXml(tlist);Thread.sleep(10);
			}
			if(cfg.GSSH_HXML){
				message("[添加Hibernate实体bean配置]"+DateTransfer.timeToString());Thread.sleep(10);
				gssh.addHibernateCfgXml(tlist);Thread.sleep(10);
			}
			// The result is unused; a successful run adds no closing line to the log.
			return null;
		}
		/**
		 * Public wrapper around the protected updateMessage, so code holding the task, such as the
		 * GSSHUtil built with it, can post progress.
		 */
		public void message(String info){
			updateMessage(info);
		}
	}
}
