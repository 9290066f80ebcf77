/*
 * Carries paging state that starts at page 1 with DEFAULT_PAGESIZE rows per page; only the total
 * row count, datasize, has a setter here, kept as a long.
 */
package com.prineza.gener.bean;

import java.io.Serializable;

/**
 * 分页信息：当前页(从1开始)、每页条数、总条数
 */
public class PageForm implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 默认每页条数 */
	public static final int DEFAULT_PAGESIZE = 10;

	private int currentPage = 1;

	private int pagesize = DEFAULT_PAGESIZE;

	private long datasize;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPagesize() {
		return pagesize;
	}

	public long getDatasize() {
		return datasize;
	}

	public void setDatasize(long datasize) {
		this.datasize = datasize;
	}
}
