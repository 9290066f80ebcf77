/*
 * Lazily creates and caches the pages of a two-page database documentation wizard, and holds one
 * PathConfig for them. getPage numbers pages from 1, while back and next move a separate index
 * that starts at 0.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;
import com.prineza.gener.bean.PathConfig;

import javafx.scene.Node;

public class DocDbGuide {
	private Main main;
	private Node pages[];
	private int idx=0;
	private PathConfig cfg;

	public DocDbGuide(Main main){
		this.main=main;
		pages=new Node[10];
		cfg=new PathConfig();
	}

	/**
	 * Only indices 0 and 1 build a page; any other index stays null.
	 */
	private Node get(int i){
		Node page=pages[i];
		if(page==null){
			switch(i){
			case 0:
		    	page=new DocDbPage1(main,this);
		    	break;
			case 1:
		    	page=new DocDbPage2(main,this);
		    	break;
			}
			pages[i]=page;
		}
		return page;
	}

	public Node back() {
		idx--;
		return get(idx);
	}
	public Node next() {
		idx++;
		return get(idx);
	}
	public Node getPage(int i){
		return get(i-1);
	}
	public PathConfig getCfg() {
		return cfg;
	}

}
