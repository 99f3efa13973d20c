package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of articles: the page count, the page's list and the status of the answer.
 */
public class Home implements Serializable {
	/**
	 * The number of pages in all; list holds only the requested page's rows.
	 */
	private int page_total;
	private List<Strategy> list;
	private String status;

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

	public List<Strategy> getList() {
		return list;
	}

	public void setList(List<Strategy> list) {
		this.list = list;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
