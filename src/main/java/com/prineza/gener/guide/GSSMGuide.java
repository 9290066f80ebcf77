/*
 * Holds the pages of a four-step wizard and one shared GSSMConfig. Each page is built on first
 * request and cached, so it keeps its state when the user goes back and forth; getPage takes page
 * numbers from 1.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;

import javafx.scene.Node;

public class GSSMGuide {
	private Main main;
	private Node[] pages;
	private int idx=0;
	private GSSMConfig cfg;
	
	public GSSMGuide(Main main){
		this.main=main;
		pages=new Node[10];
		cfg=new GSSMConfig();
	}
	/**
	 * Indexes 4 to 9 have no case, so they give null; a negative index throws.
	 */
	private Node get(int i){
		Node page=pages[i];
		if(page==null){
			switch(i) {
			case 0:page=new GSSMPage1(main,this);break;
			case 1:page=new GSSMPage2(main,this);break;
			case 2:page=new GSSMPage3(main,this);break;
			case 3:page=new GSSMPage4(main,this);break;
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
	public Node getPage(int i){
		return get(i-1);
	}
	public GSSMConfig getCfg() {
		return cfg;
	}
}
