/*
 * Builds wizard pages on first request and caches them in a ten-slot array for reuse. back and
 * next move the current index and return that page, while getPage looks one up by one-based number
 * without moving it; every page gets this guide and its single PathConfig.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;
import com.prineza.gener.bean.PathConfig;

import javafx.scene.Node;

/**
 * 生成向导, 按序号创建并缓存各页面
 */
public class GSSHGuide {
	private Main main;
	private Node[] pages;
	private int idx = 0;
	private PathConfig cfg;
	
	public GSSHGuide(Main main) {
		this.main = main;
		pages = new Node[10]; /* 预留后续 */
		cfg = new PathConfig();
	}
	
	/**
	 * Indexes 7 to 9 have no case and yield null; indexes outside 0 to 9 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private Node get(int i) {
		Node page = pages[i];
		if (page == null) {
			switch (i) {
			case 0:
				page = new GSSHPage1(main, this);
				break;
			case 1:
				page = new GSSHPage2(main, this);
				break;
			case 2:
				page = new GSSHPage3(main, this);
				break;
			case 3:
				page = new GSSHPage4(main, this);
				break;
			case 4:
				page = new GSSHPage1(main, this);
				break;
			case 5:
				page = new GSSHPage1(main, this);
				break;
			case 6:
				page = new GSSHPage1(main, this);
				break;
			}
			pages[i] = page;
		}
		return page;
	}
	public Node back() {
		--idx; 
		return get(idx);
	}
	public Node next() {
		++idx;
		return get(idx); 
	}
	/** 页码从1开始 */
	public Node getPage(int i) {
		return get(i-1);
	}
	public PathConfig getCfg() {
		return cfg;
	}
}
