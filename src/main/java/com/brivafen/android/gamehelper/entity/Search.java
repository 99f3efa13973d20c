/*
 * Serializable pair for one search history row: its numeric id and the searched text, with plain
 * getters and setters and no checks on either value.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * A row of the search history (table game_search).
 */
public class Search implements Serializable {
	private int searchId;
	private String searchContent;

	public int getSearchId() {
		return searchId;
	}

	public void setSearchId(int searchId) {
		this.searchId = searchId;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

}
