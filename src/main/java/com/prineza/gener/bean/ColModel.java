/*
 * Serializable holder for one database column's metadata. It keeps the generated field name, the
 * original name and type, the length split into precision and scale, display, search and
 * validation settings, and nullability. getColSqlType builds a column type string from colType
 * plus length, precision or scale, and getColNameU and getColNameL derive capitalised forms of the
 * name. ColView reads these values to fill its defaults.
 */
package com.prineza.gener.bean;

import java.io.Serializable;

/**
 * @ClassName: ColModel
 * @Description: 字段信息Model
 * 
 */
public class ColModel implements Serializable {

	private static final long serialVersionUID = -6028730800733142435L;
	/** 字段名称. */
	private String colName;

	/** 数据库字段原始名称. */
	private String colOriginalName;

	/** 字段说明. */
	private String colInfo;

	/** 字段长度*/
	private String length;

	/** 字段 精度 */
	private String precision;
	
	/** 字段 刻度*/
	private String scale;
	/** 字段类型*/
	private String colType;

	/** 字段数据类型*/
	private String colOriType;

	/** 数据字典分类Id*/
	private String dictCatalogId;

	/** 字键*/
	private String keyType;

	/** 不显示此列*/
	private boolean hide = false;

	/** 查询方式标志，如模糊(like)、等号(=)等*/
	private String likesch;

	/** 添加、修改时验证方法*/
	private String valid;

	/** 此列电脑端查询状态*/
	private Boolean insch = false;

	/** 此列手机端查询状态*/
	private Boolean inschLine = true;

	/** 数据库字段是否可为空*/
	private Boolean nullable = true;
	/** 字段值 model属性分离 */
	private Object value;
	
	
	public ColModel() {
		super();
	}
	
	/**
	 * Assigns length directly, not through setLength, so precision and scale stay null for objects
	 * built this way.
	 */
	public ColModel(String colName,String colOriginalName,String colInfo,String length
			,String colType,String keyType) {
		super();
		this.colName = colName;
		this.colOriginalName = colOriginalName;
		this.colInfo = colInfo;
		this.length = length;
		this.colType = colType;
		this.keyType = keyType;
	}

	public String getColName() {
		return colName;
	}
	// 返回首字母大写的字段名
	public String getColNameU() {
		return getU(colName);
	}
	// 返回首字母小写的字段名
	public String getColNameL() {
		return getL(colName);
	}
	
	public void setColName(String colName) {
		this.colName = colName;
	}

	

	public String getColInfo() {
		// Never returns null, so callers such as ColView can call indexOf on the result directly.
		return colInfo!=null?colInfo:"";
	}

	public void setColInfo(String colInfo) {
		this.colInfo = colInfo;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public String getColOriginalName() {
		return colOriginalName;
	}

	public void setColOriginalName(String colOriginalName) {
		this.colOriginalName = colOriginalName;
	}

	public String getLength() {
		return length;
	}

	/**
	 * A null length is ignored and the previous values are kept. "10,2" sets precision "10" and
	 * scale "2", and any third part is ignored. "10" sets only precision, so scale keeps whatever
	 * it held before. The check is indexOf(",") > 0, so a string starting with a comma takes the
	 * else branch whole.
	 */
	public void setLength(String length) {
		if(length==null){
			return;
		}
		this.length = length;
		if(length.indexOf(",")>0){
			String str[] = length.split(",");
			this.precision = str[0];
			this.scale = str[1];
		}else{
			this.precision = length;
		}
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getColOriType() {
		return colOriType;
	}

	public void setColOriType(String colOriType) {
		this.colOriType = colOriType;
	}

	public String getDictCatalogId() {
		return dictCatalogId;
	}

	public void setDictCatalogId(String dictCatalogId) {
		this.dictCatalogId = dictCatalogId;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	/**
	 * 返回数据库字段数据类型
	 * @return
	 */
	public String getColSqlType() {
		// colType must not be null. For example, String with length 50 gives "VAR2(50)", and
		// Double with "10,2" gives "NUMB(10,2)", with "10" gives "NUMB(10)". The six-argument
		// constructor stores length without setting precision, so numbers built that way give
		// plain "NUMB". Any other type gives "".
		String res="";
		
		if(colType.equals("String")){
			res += "VAR2("+length+")";
		}else if(colType.equals("Date") || colType.equals("Blob") || colType.equals("Clob")){
			// For example, Date gives "DATE" and Clob gives "CLOB", with no size.
			res += colType.toUpperCase();
		}else if(colType.equals("Long") || colType.equals("Integer")){
			// Integer and Long ignore scale, so setLength("10,2") on a Long gives "NUMB(10)".
			if(precision == null){
				res += "NUMB";
			}else{
				res += "NUMB("+precision+")";
			}
		}else if(colType.equals("Double") || colType.equals("Float")){
			if(precision == null){
				res += "NUMB";
			}else if(scale == null){
				res += "NUMB("+precision+")";
			}else{
				res += "NUMB("+precision+","+scale+")";
			}
		}
		
		return res;
	}

	public String getLikesch() {
		return likesch;
	}

	public void setLikesch(String likesch) {
		this.likesch = likesch;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	/**
	 * The field starts as false, so this returns true unless setInsch(null) was called.
	 */
	public Boolean hasInsch() {
		if(insch != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * A null flag reads as false.
	 */
	public Boolean isInsch() {
		if(insch == null){
			return false;
		}else{
			return insch;
		}
	}

	public void setInsch(Boolean insch) {
		this.insch = insch;
	}
	
	/**
	 * The field starts as true, so an untouched column reads true here.
	 */
	public Boolean isInschLine() {
		if(inschLine == null){
			return false;
		}else{
			return inschLine;
		}
	}
	
	public Boolean hasInschLine() {
		if(inschLine != null){
			return true;
		}else{
			return false;
		}
	}

	public void setInschLine(Boolean inschLine) {
		this.inschLine = inschLine;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Both helpers need at least one character; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getU(String str){
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
	private String getL(String str){
		return str.substring(0, 1).toLowerCase() + str.substring(1);
	}

	public Boolean getNullable() {
		return nullable;
	}

	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}
	
	/**
	 * Returns "空" when nullable and "非空" otherwise. Auto-unboxing requires nullable to be
	 * non-null.
	 */
	public String getNullableStr(){
		if(nullable){
			return "空";
		} else {
			return "非空";
		}
	}

	/**
	 * Only "Yes", in any letter case, gives true. Anything else, including null, "Y" or "1", gives
	 * false.
	 */
	public void setNullable(String nullable) {
		if("Yes".equalsIgnoreCase(nullable)){
			this.nullable = true;
		}else {
			this.nullable = false;
		}
	}
}
