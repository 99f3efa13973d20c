/*
 * Serializable holder for one article block. type tells text from picture, style names a text
 * style, and content holds the text or the picture's url. No field is validated: strings may be
 * null, and width, height and picSize stay 0 until set, as they do for the tests' text blocks.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * One block of an article: a text ("text") or a picture ("img"). Travels as the "big" extra.
 */
public class StrategyContent implements Serializable {
	private String type;
	private String style;
	private String content;
	private int width;
	private int height;
	private int picSize;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPicSize() {
		return picSize;
	}

	public void setPicSize(int picSize) {
		this.picSize = picSize;
	}

}
