/*
 * Holds a related table's name and the column that links to it, both fixed at construction and
 * serializable.
 */
package com.prineza.gener.bean;

import java.io.Serializable;

/**
 * 表关系：关联表名及其关联字段
 */
public class DynRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;

	private String columnName;

	public DynRelation(String tableName, String columnName) {
		this.tableName = tableName;
		this.columnName = columnName;
	}
}
