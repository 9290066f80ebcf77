/*
 * Lazy page holder for a two-page wizard: pages are built on first request and cached in a fixed
 * array, and they are reached either through a 0-based cursor moved by back and next or by a
 * 1-based page number.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;
import com.prineza.gener.bean.PathConfig;

import javafx.scene.Node;

/**
 * 控制C/C++的javaapi的生成向导
 */
public class DocCppApiGuide {
	
	private Main main;
	private Node[] pages;
	private int idx=0;
	private PathConfig cfg;
	
	public DocCppApiGuide(Main main) {
		this.main=main;
		pages=new Node[10];
		cfg=new PathConfig();
	}
	
	/**
	 * 获取指定index的page
	 */
	private Node get(int i){
		Node page=pages[i];
		if(page==null){
			// Only indexes 0 and 1 build a page; any other index caches and returns null.
			switch(i){
			case 0:page=new DocCppApiPage1(main,this);break;
			case 1:page=new DocCppApiPage2(main,this);break;
			}
			pages[i]=page;
		}
		return page;
	}

	public Node back(){
		idx--;
		return get(idx);
	}
	
	public Node next(){
		idx++;
		return get(idx);
	}

	/**
	 * 页码从1开始计数
	 */
	public Node getPage(int i){
		return get(i-1);
	}
	
	public PathConfig getCfg(){
		return cfg;
	}

}
