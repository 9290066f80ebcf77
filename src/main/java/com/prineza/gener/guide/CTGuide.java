/*
 * Lazily builds and caches the two pages of a table-creation wizard in a ten-slot array, so every
 * lookup returns the same page instance. getPage takes a 1-based number, while back and next move
 * a 0-based cursor.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;
import com.prineza.gener.bean.PathConfig;

import javafx.scene.Node;

/**
 * 数据库建表引导
 */
public class CTGuide {
	
	private Main main;
	private Node[] pages;
	private int idx = 0; //当前的page
	private PathConfig cfg;

	public CTGuide(Main main){
		this.main = main;
		pages = new Node[10];
		cfg = new PathConfig();
	}
	
	/**
	 * Only slots 0 and 1 build a page; any other index in range stays null and returns null.
	 */
	private Node get(int index){
		Node page = pages[index];
		if(page==null){
			switch (index){
				case 0 : page = new CTPage1(main, this);break;
				case 1 : page = new CTPage2(main, this);break;
			}
			pages[index] = page;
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
	
	public Node getPage(int index){
		return get(index-1);
	}

	public PathConfig getCfg() {
		return cfg;
	}
	
	

}
