/*
 * Connects to the database named by the guide's proxool file, lists every table as a checkable
 * row, and lets the user choose which tables to generate code for. The constructor must point
 * DBUtil at the connection before schTables queries the tables. All toolbar buttons share one
 * BtnAction handler, which picks its action from the button id. The same observable list backs the
 * table, the toolbar actions, the next-button check and getSelectTable, which GSSHPage4 reads to
 * get the chosen rows.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.TableModel;
import com.prineza.gener.bean.TableTView;

import java.util.ArrayList;
import java.util.List;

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
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.util.Callback;

public class GSSHPage3 extends BorderPane{
	private Main main;
	private Label errorInfo;
	private GSSHGuide guide;
	private ObservableList<TableTView> data;
	private TableView<TableTView> table;
	private BtnAction action;
	private TextField tableprefix;
	
	public GSSHPage3(Main main,GSSHGuide guide){
		this.main=main;
		this.guide=guide;
		// Must run before schTables, which reads the table list through this connection.
		DBUtil.setDBConnect(guide.getCfg().getProxoolFile());
		table=new TableView<TableTView>();
		// The checkbox cell callback reads the table field, which is already assigned on the line
		// above.
		TableColumn[] colArray=createCols();
		table.getColumns().addAll(colArray);
		table.setEditable(true);
		
		// Each row's checkbox state lives in its TableTView, so data is the single source read by
		// validate, getSelectTable and BtnAction.
		List<TableTView> tbsList=schTables();
		data=FXCollections.observableArrayList();
		for(TableTView tb:tbsList){
			data.add(tb);
		}
		table.setItems(data);
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		this.setCenter(table);
		errorInfo=new Label();errorInfo.setStyle("-fx-text-fill:red");
		FlowPane top=new FlowPane();
		tableprefix=new TextField();
		// The ids "qx", "fx", "clear" and "quick" are the keys BtnAction matches: select all,
		// invert, clear, and check by the prefix typed in tableprefix.
		top.getChildren().addAll(crtButton("qx","全选"),crtButton("fx","反选"),crtButton("clear","清空"),tableprefix,crtButton("quick","快速"),errorInfo);
		this.setTop(top);
		this.setBottom(crtBottomPane());
	}
	/**
	 * Wraps each TableModel from DBUtil.getAllTables as a TableTView holding its name and info; a
	 * database with no tables gives an empty page.
	 */
	private List<TableTView> schTables(){
		List<TableTView> rlist=new ArrayList<TableTView>();
		List<TableModel> list=DBUtil.getAllTables();
		for(TableModel tb:list)
			rlist.add(new TableTView(tb.getTableName(),tb.getTableInfo()));
		return rlist;
	}
	private TableColumn[] createCols(){
		TableColumn<TableTView,Boolean> checkCol=new TableColumn<TableTView,Boolean>("o");
		// Ties each row's checkbox to that row's isCheck property, found by the row index in the
		// table's current items.
		checkCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer,ObservableValue<Boolean>>(){
			public ObservableValue<Boolean> call(Integer index){
				return table.getItems().get(index).getIsCheckPro();
			}
		}));
		checkCol.setCellValueFactory(new PropertyValueFactory<TableTView,Boolean>("isCheck"));
		checkCol.setMinWidth(35);checkCol.setMaxWidth(35);
		TableColumn<TableTView,String> tableCol = new TableColumn<TableTView,String>("表名");
		tableCol.setCellValueFactory(new PropertyValueFactory<TableTView,String>("table"));
		TableColumn<TableTView,String> beanCol = new TableColumn<TableTView,String>("BEAN名");
		beanCol.setCellValueFactory(new PropertyValueFactory<TableTView,String>("bean"));
		TableColumn<TableTView,String> commCol = new TableColumn<TableTView,String>("描述");
		commCol.setCellValueFactory(new PropertyValueFactory<TableTView,String>("comment"));
		// Only the description column gets a text-field editor; the name and bean columns stay
		// display only.
		commCol.setCellFactory(TextFieldTableCell.forTableColumn());
		TableColumn[] colArray={checkCol,tableCol,beanCol,commCol};
		return colArray;
	}
	private Node crtBottomPane(){
		FlowPane fp=new FlowPane();
		Button back=new Button("< back　");
		back.setOnAction(event->main.setMPage(guide.getPage(2)));
		Button next=new Button("　next >");
		next.setOnAction(event->{
			// Moves to page 4 only when validate finds at least one checked row; otherwise the
			// page stays and shows the error.
			if(validate())
				main.setMPage(guide.getPage(4));
		});
		fp.getChildren().addAll(back,next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}
	/**
	 * Returns true at the first checked row; when none is checked it puts the red "please select a
	 * table" text in errorInfo and returns false.
	 */
	private boolean validate(){
		for(TableTView d:data)
			if(d.getIsCheck())
				return true;
		errorInfo.setText("　请选择表！");return false;
	}
	private Node crtButton(String key,String info){
		Button btn=new Button(info);
		btn.setId(key);
		// Created lazily on the first button and then shared by every toolbar button.
		if(action==null)
			action=new BtnAction();
		btn.setOnAction(action);
		return btn;
	}
	/**
	 * Returns the checked rows in display order; an empty list means nothing is selected.
	 */
	public List<TableTView> getSelectTable(){
		List<TableTView> reslist=new ArrayList<TableTView>();
		for(TableTView d:data)
			if(d.getIsCheck())
				reslist.add(d);
		return reslist;
	}
	class BtnAction implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event){
			Button btn=(Button)event.getSource();
			String key=btn.getId();
			if(key.equals("qx")){
				for(TableTView d:data)
					d.setIsCheck(true);
			}else if(key.equals("fx")){
				for(TableTView d:data)
					d.setIsCheck(!d.getIsCheck());
			}else if(key.equals("clear")){
				for(TableTView d:data)
					d.setIsCheck(false);
			}else if(key.equals("quick")){
				String prefix=tableprefix.getText();
				for(TableTView d:data)
					if(d.getTable().startsWith(prefix))
						d.setIsCheck(true);
			}
		}
	}
}
