/*
 * Describes one database table for generation: its original name and info, the bean class name,
 * its columns, primary key, foreign keys, relations and tables joined in queries. Columns are
 * found case-insensitively by original or bean-style name, and the primary key is stored as a name
 * and resolved back to a ColModel on demand. cols starts null, so setCols must come before
 * setPkOriginal, getPk, the lookups or increase.
 */
package com.prineza.gener.bean;

import java.util.ArrayList;
import java.util.List;

public class TableModel extends PageForm {
	private String tableName;// 数据库原表名

	private String tableInfo;// 对应实体信息

	private String tableBean;// 模型类名称

	private String pk;// 主键结构

	private String pkOriginal;// 主键原始的结构名

	private List<String> fk = new ArrayList<String>();// 外键集合

	private List<ColModel> cols;// 列集合

	private List<DynRelation> relation = new ArrayList<DynRelation>();// 关系表

	private List<DynRelation> uniteTables = new ArrayList<DynRelation>();// 联合查询表

	public TableModel() {

	}

	public TableModel(String tableName, String tableInfo) {
		this.tableName = tableName;
		this.tableInfo = tableInfo;
	}

	public List<DynRelation> getRelation() {
		return relation;
	}

	public void setRelation(List<DynRelation> relation) {
		this.relation = relation;
	}

	public void addRelation(DynRelation rel) {
		this.relation.add(rel);
	}

	public List<ColModel> getCols() {
		return cols;
	}

	public void setCols(List<ColModel> cols) {
		this.cols = cols;
	}

	/**
	 * The match ignores case, so the lower-first name written by setPkOriginal still finds its
	 * column; returns null if pk is unset or matches nothing.
	 */
	public ColModel getPk() {
		return getColByName(pk);
	}

	public String getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(String tableInfo) {
		this.tableInfo = tableInfo;
	}

	public String getPkName() {
		return pk;
	}

	public String getPkU() {
		return getU(pk);
	}

	public String getPkL() {
		return getL(pk);
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getPkOriginal() {
		return pkOriginal;
	}

	public void setPkOriginal(String pkOriginal) {
		this.pkOriginal = pkOriginal;
		// An unknown name makes the lookup return null and the next line throw
		// NullPointerException.
		ColModel pkcol = getColByOriginalName(pkOriginal);
		pkcol.setKeyType("pk");
		// The key is kept as the column's lower-first name, so getPkName, getPkU and getPkL work
		// on the bean-side name.
		this.pk = pkcol.getColNameL();
	}

	public String getTableName() {
		return tableName == null ? "" : tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableBean() {
		return tableBean;
	}

	public String getTableBeanU() {
		return getU(tableBean);
	}

	public String getTableBeanL() {
		return getL(tableBean);
	}

	public void setTableBean(String tableBean) {
		this.tableBean = tableBean;
	}

	public List<String> getFk() {
		return fk;
	}

	public void setFk(List<String> fk) {
		this.fk = fk;
	}

	public void addFk(String fk) {
		this.fk.add(fk);
	}

	public void addUniteTable(DynRelation unite) {
		this.uniteTables.add(unite);
	}

	public List<DynRelation> getUniteTable() {
		return this.uniteTables;
	}

	private String getU(String s) {
		return (s.substring(0, 1).toUpperCase()) + (s.substring(1));
	}

	private String getL(String s) {
		return (s.substring(0, 1).toLowerCase()) + (s.substring(1));
	}

	public ColModel getColByOriginalName(String colOriginalName) {
		for (ColModel col : cols)
			if (col.getColOriginalName().equalsIgnoreCase(colOriginalName)) {
				return col;
			}
		return null;
	}

	public ColModel getColByName(String colName) {
		for (ColModel col : cols)
			if (col.getColName().equalsIgnoreCase(colName)) {
				return col;
			}
		return null;
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it; compares name,
	 * info and column count only.
	 */
	public boolean equals(TableModel tm) {
		if (tm == null)
			return false;
		boolean result = this.getTableName().equals(tm.getTableName());
		result = result && this.getTableInfo().equals(tm.getTableInfo());
		result = result && this.getCols().size() == tm.getCols().size();
		return result;
	}

	/**
	 * 增量操作，非同表，则不执行
	 * 
	 * @param tblc
	 */
	public void increase(TableModel tblc) {
		for (ColModel col : cols) {
			// Only blank descriptions are filled; tblc must have a column with the same original
			// name, or the chained call throws NullPointerException.
			if (col.getColInfo()==null||col.getColInfo().equals("")) {
				col.setColInfo(tblc.getColByOriginalName(col.getColOriginalName()).getColInfo());
			}
		}
	}

}
