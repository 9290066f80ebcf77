/*
 * Turns a ColModel into JavaFX properties for an editable column-settings table. Defaults are
 * filled from the key type, the hidden flag, the Java type and keywords in the column description.
 * The constructor decides every default once; after that, the getters, setters and property
 * accessors share the same property objects. getColType() is dereferenced on most paths, so the
 * model's colType must be set.
 */
package com.prineza.gener.bean;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

/**
 * @ClassName: ColView
 * @Description: 字段信息视图
 * 
 */
public class ColView {

	/**
	 * False for primary-key, foreign-key and hidden columns, and true for all others.
	 */
	private SimpleBooleanProperty inedit;
	
	/** 数据库字段原始名称. */
	private SimpleStringProperty oriname;
	/** 字段名称. */
	private SimpleStringProperty name;
	/** 字段说明. */
	private SimpleStringProperty info;
	/** 字段数据类型*/
	private SimpleStringProperty oritype;
	// 数据字典分类Id
	private SimpleStringProperty dict;
	/** 查询方式标志，如模糊(like)、等号(=)等*/
	private SimpleStringProperty likesch;
	// 是否在通用查询中显示此字段
	private SimpleBooleanProperty insch;
	// 是否在首页列表中显示此字段
	private SimpleBooleanProperty inschLine;
	private SimpleStringProperty valid;
	
	public ColView(ColModel col) {
		if("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()){
			inedit = new SimpleBooleanProperty(false);
		}else{
			inedit = new SimpleBooleanProperty(true);
		}
		
		// hasInsch is true whenever the model's flag is non-null, and in that case the stored
		// value is not read: String columns get true, others false. Only a null flag reaches
		// isInsch(), which then yields false.
		if(col.hasInsch()){
			if (col.getColType().equals("String")) {
				insch = new SimpleBooleanProperty(true);
			} else {
				insch = new SimpleBooleanProperty(false);
			}
		}else{
			insch = new SimpleBooleanProperty(col.isInsch());
		}
		// With a non-null model flag, primary-key, foreign-key and hidden columns get false and
		// every other column gets true, whatever its type. A null flag reaches isInschLine() and
		// yields false.
		if(col.hasInschLine()){
			if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
				inschLine = new SimpleBooleanProperty(false);
			}else{
				if (col.getColType().equals("String")) {
					inschLine = new SimpleBooleanProperty(true);
				} else {
					inschLine = new SimpleBooleanProperty(true);
				}
			}
		}else{
			inschLine = new SimpleBooleanProperty(col.isInschLine());
		}
		
		this.oriname = new SimpleStringProperty(col.getColOriginalName());
		// Uses the lower-initial name, so "UserName" becomes "userName".
		this.name = new SimpleStringProperty(col.getColNameL());
		this.info = new SimpleStringProperty(col.getColInfo());
		this.oritype = new SimpleStringProperty(col.getColOriType());
		this.dict = new SimpleStringProperty(col.getDictCatalogId());
		// A missing search mode defaults by type: String uses "like", all other types use "=". A
		// value already set on the model is kept.
		if(col.getLikesch()==null){
			if (col.getColType().equals("String")) {
				likesch = new SimpleStringProperty("like");
			} else {
				likesch = new SimpleStringProperty("=");
			}
		}else{
			likesch = new SimpleStringProperty(col.getLikesch());
		}
		// With no stored rule, key and hidden columns get "" and Integer or Long columns get
		// "int". Other types are matched by keyword in the description, in this order: 手机 gives
		// mobile, 电话 gives tel, 邮箱 or 邮件 gives email, and 邮编 or 邮政编码 gives zip. The order decides
		// overlaps, so a description with both 手机 and 电话 gets "mobile".
		if(col.getValid()==null){
			if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
				valid = new SimpleStringProperty("");
			}else{
				if(col.getColType().equals("Integer") || col.getColType().equals("Long")){
					valid = new SimpleStringProperty("int");
				} else{
					// getColInfo returns "" for a missing description, so no keyword matches and
					// valid ends as "".
					if(col.getColInfo().indexOf("手机")>=0){
						valid = new SimpleStringProperty("mobile");
					}else if(col.getColInfo().indexOf("电话")>=0){
						valid = new SimpleStringProperty("tel");
					}else if(col.getColInfo().indexOf("邮箱")>=0 || col.getColInfo().indexOf("邮件")>=0){
						valid = new SimpleStringProperty("email");
					}else if(col.getColInfo().indexOf("邮编")>=0 || col.getColInfo().indexOf("邮政编码")>=0){
						valid = new SimpleStringProperty("zip");
					}else{
						valid = new SimpleStringProperty("");
					}
				}
			}
		}else{
			valid = new SimpleStringProperty(col.getValid());
		}
	}

	public String getName() {
		return name.getValue();
	}

	public void setName(String name) {
		this.name.setValue(name);;
	}

	public String getOriname() {
		return oriname.getValue();
	}

	public void setOriname(String oriname) {
		this.oriname.setValue(oriname);;
	}

	public String getInfo() {
		return info.getValue();
	}

	public void setInfo(String info) {
		this.info.setValue(info);;
	}

	public boolean getInedit() {
		return inedit.getValue();
	}

	public void setInedit(boolean inedit) {
		this.inedit.setValue(inedit);;
	}

	public String getDict() {
		return dict.getValue();
	}

	public void setDict(String dict) {
		this.dict.setValue(dict);;
	}

	public String getOritype() {
		return oritype.getValue();
	}

	public void setOritype(String oritype) {
		this.oritype.setValue(oritype);;
	}

	public String getLikesch() {
		return likesch.getValue();
	}

	public void setLikesch(String likesch) {
		this.likesch.setValue(likesch);;
	}

	public boolean getInsch() {
		return insch.getValue();
	}

	public void setInsch(boolean insch) {
		this.insch.setValue(insch);;
	}

	public boolean getInschLine() {
		return inschLine.getValue();
	}

	public void setInschLine(boolean inschLine) {
		this.inschLine.setValue(inschLine);;
	}

	public String getValid() {
		return valid.getValue();
	}

	public void setValid(String valid) {
		this.valid.setValue(valid);;
	}

	/**
	 * The Boolean flags are exposed as read-only ObservableValue, not as writable properties.
	 */
	public ObservableValue<Boolean> getIneditPro() {
		return inedit;
	}

	public StringProperty infoProperty() {
		return info;
	}

	public StringProperty dictProperty() {
		return dict;
	}

	public StringProperty likeschProperty() {
		return likesch;
	}

	public StringProperty validProperty() {
		return valid;
	}

	public ObservableValue<Boolean> getInschProperty() {
		return insch;
	}

	public ObservableValue<Boolean> getInschLineProperty() {
		return inschLine;
	}
	
	
	
}
