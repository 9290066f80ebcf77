/*
 * Backs one row of a JavaFX table of database tables, holding a selection flag, the table name,
 * its comment and a derived bean name as observable properties. The bean name is computed once in
 * the constructor and later changes only through setBean.
 */
package com.prineza.gener.bean;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

/**
 * 实体标的表格类
 * 
 * 该类只负责处理单行的数据
 * 
 */
public class TableTView {

	private SimpleBooleanProperty isCheck = new SimpleBooleanProperty(false);

	private SimpleStringProperty table;

	private SimpleStringProperty bean;

	private SimpleStringProperty comment;

	public TableTView(String tableName, String tableInfo) {
		this.table = new SimpleStringProperty(tableName);
		this.comment = new SimpleStringProperty(tableInfo);
		this.bean = new SimpleStringProperty(cutPrefix(tableName));

	}
	
	public String getTable() {
		return table.getValue();
	}

	public void setTable(String table) {
		this.table.setValue(table);
	}

	public String getComment() {
		return comment.getValue();
	}

	public void setComment(String comment) {
		this.comment.setValue(comment);
	}

	public StringProperty commentProperty() {
		return comment;
	}

	public boolean getIsCheck() {
		return isCheck.getValue();
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck.setValue(isCheck);
	}

	public String getBean() {
		return bean.getValue();
	}

	public void setBean(String bean) {
		this.bean.setValue(bean);
	}

	/**
	 * Returns the property itself, so a bound checkbox cell and getIsCheck share one state.
	 */
	public ObservableValue<Boolean> getIsCheckPro() {
		return this.isCheck;
	}

	/**
	 * 截取表名时需要去除的前缀参数
	 * 
	 * @param tableKey
	 */
	private String cutPrefix(String tableKey) {
		if (tableKey.indexOf("_") >= 0) {
			// Drops everything up to the first underscore and lower-cases the rest, then each
			// underscore plus letter becomes that letter upper-cased: "t_user_info" gives
			// "user_info", then "userInfo". A name without an underscore is returned unchanged.
			tableKey = tableKey.substring(tableKey.indexOf("_") + 1).toLowerCase();
			int begin = 0;
			// begin is not advanced because the replaced underscore is gone, so the next search
			// starts at the same index.
			// A trailing underscore has no letter after it and is kept.
			while ((begin = tableKey.indexOf("_", begin)) >= 0 && begin + 1 < tableKey.length()) {
				tableKey = tableKey.substring(0, begin)
						+ (tableKey.charAt(begin + 1) + "").toUpperCase() + tableKey.substring(begin + 2);
			}
		}
		return tableKey;
	}

}
