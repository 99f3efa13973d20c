/*
 * Serializable page of recommended Game entries plus page_total, the number of pages. The list is
 * stored and returned by reference, not copied.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of recommended games and the page count.
 */
public class Subject implements Serializable {
	private List<Game> list;
	private int page_total;

	public List<Game> getList() {
		return list;
	}

	public void setList(List<Game> list) {
		this.list = list;
	}

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

}
