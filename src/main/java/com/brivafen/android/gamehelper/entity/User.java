/*
 * Serializable holder for an int id and three strings, each with a plain getter and setter.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

public class User implements Serializable  {
	/**
	 * id reads 0 until it is set; the three strings read null.
	 */
	private int id;
	private String u_nick;
	private String u_mark;
	private String userOut;

	public String getUserOut() {
		return userOut;
	}

	public void setUserOut(String userOut) {
		this.userOut = userOut;
	}

	public String getU_nick() {
		return u_nick;
	}

	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getU_mark() {
		return u_mark;
	}

	public void setU_mark(String u_mark) {
		this.u_mark = u_mark;
	}
	
}
