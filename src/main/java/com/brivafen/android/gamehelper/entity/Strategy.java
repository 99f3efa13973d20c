/*
 * Serializable holder for a titled item with a text body, three picture strings each paired with
 * an int size, a show-number count and a list of StrategyContent entries. Every accessor stores
 * and returns its value as is.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this also serializes the list, which works only if StrategyContent and the list's
 * own class are serializable.
 */
public class Strategy implements Serializable {
	private int a_id;
	private int g_tid;
	private int at_id;
	/**
	 * Nothing here ties this count to how many of pic1 to pic3 are set; the class keeps no
	 * invariant between them.
	 */
	private int a_img_show_number;
	private int pic1_size;
	private int pic2_size;
	private int pic3_size;
	private String a_title;
	/**
	 * The setter keeps the caller's list object, so later changes to that list show through the
	 * getter; the field is null until set.
	 */
	private List<StrategyContent> strategyContents;
	private String content;
	private String pic1;
	private String pic2;
	private String pic3;

	public int getA_id() {
		return a_id;
	}

	public void setA_id(int a_id) {
		this.a_id = a_id;
	}

	public int getG_tid() {
		return g_tid;
	}

	public void setG_tid(int g_tid) {
		this.g_tid = g_tid;
	}

	public int getPic1_size() {
		return pic1_size;
	}

	public void setPic1_size(int pic1_size) {
		this.pic1_size = pic1_size;
	}

	public int getPic2_size() {
		return pic2_size;
	}

	public void setPic2_size(int pic2_size) {
		this.pic2_size = pic2_size;
	}

	public int getPic3_size() {
		return pic3_size;
	}

	public void setPic3_size(int pic3_size) {
		this.pic3_size = pic3_size;
	}

	public int getA_img_show_number() {
		return a_img_show_number;
	}

	public void setA_img_show_number(int a_img_show_number) {
		this.a_img_show_number = a_img_show_number;
	}

	public int getAt_id() {
		return at_id;
	}

	public void setAt_id(int at_id) {
		this.at_id = at_id;
	}

	public String getA_title() {
		return a_title;
	}

	public void setA_title(String a_title) {
		this.a_title = a_title;
	}

	public List<StrategyContent> getStrategyContents() {
		return strategyContents;
	}

	public void setStrategyContents(List<StrategyContent> strategyContents) {
		this.strategyContents = strategyContents;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

}
