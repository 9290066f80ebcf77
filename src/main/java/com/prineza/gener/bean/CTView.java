/*
 * Holds one editable table column as JavaFX properties, so a table can bind its name, comment,
 * type, length, nullable flag and primary-key flag. The getters and setters read and write the
 * same property objects that the property methods return, so an edit made through either route is
 * seen by both. cutPrefix turns an underscored name into camel case after dropping the first
 * segment.
 */
package com.prineza.gener.bean;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

/**
 * @ClassName: CTView
 * @Description: 字段信息Model
 * 
 */
public class CTView {
	/** 字段名称. */
	private SimpleStringProperty name = new SimpleStringProperty("");

	/** 字段说明. */
	private SimpleStringProperty comment;

	/** 字段数据类型*/
	private SimpleStringProperty type;

	/** 字段长度*/
	private SimpleStringProperty length;

	/** 是否允许为空*/
	private SimpleBooleanProperty nul;

	/** 是否为主键*/
	private SimpleBooleanProperty pk;
	
	/**
	 * Only the comment comes from the caller. Type starts as "varchar", length as the string
	 * "255", and both flags as false, while name starts as "" from its field initializer.
	 */
	public CTView(String comment) {
		this.comment = new SimpleStringProperty(comment);
		this.type = new SimpleStringProperty("varchar");
		this.length = new SimpleStringProperty("255");
		this.nul = new SimpleBooleanProperty(false);
		this.pk = new SimpleBooleanProperty(false);
	}
	
	public String getName() {
		return name.getValue();
	}

	public void setName(String name) {
		this.name.setValue(name);
	}

	public String getComment() {
		return comment.getValue();
	}

	public void setComment(String comment) {
		this.comment.setValue(comment);
	}

	public String getType() {
		return type.getValue();
	}

	public void setType(String type) {
		this.type.setValue(type);
	}

	public String getLength() {
		return length.getValue();
	}

	public void setLength(String length) {
		this.length.setValue(length);
	}


	public boolean getNul() {
		return nul.getValue();
	}

	public void setNul(boolean nul) {
		this.nul.setValue(nul);
	}

	public boolean getPk() {
		return pk.getValue();
	}

	public void setPk(boolean pk) {
		this.pk.setValue(pk);
	}
	
	// -----------------------------------------------
	public StringProperty nameProperty() {
		return name;
	}

	public StringProperty commentProperty() {
		return comment;
	}

	public StringProperty typeProperty() {
		return type;
	}

	public StringProperty lengthProperty() {
		return length;
	}

	/**
	 * The Boolean flags are exposed as read-only ObservableValue under get*Pro names, not as
	 * *Property methods.
	 */
	public ObservableValue<Boolean> getNulPro() {
		return nul;
	}

	public ObservableValue<Boolean> getPkPro() {
		return pk;
	}

	

	/**
	 * @Title: cutPrefix
	 * @Description: 去除表前缀(第一个下划线及之前的部分)，其余转为驼峰命名。
	 * 
	 * @param tableKey
	 * @return
	 */
	private String cutPrefix(String tableKey) {
		// Worked example: "T_USER_INFO" becomes "user_info" after the first underscore is cut and
		// the rest is lowercased. The loop finds "_" at index 4 and builds "user" + "I" + "nfo",
		// which gives "userInfo". The next search returns -1, which ends the loop.
		if (tableKey.indexOf("_") >= 0) {
			tableKey = tableKey.substring(tableKey.indexOf("_") + 1)
					.toLowerCase();
			int begin = 0;
			while ((begin = tableKey.indexOf("_", begin)) >= 0) {

				tableKey = tableKey.substring(0, begin)
						+ ("" + tableKey.charAt(begin + 1)).toUpperCase()
						+ tableKey.substring(begin + 2);
			}

			return tableKey;
		} else {
			// A name without an underscore is returned unchanged, with its case untouched.
			return tableKey;
		}
	}
}
