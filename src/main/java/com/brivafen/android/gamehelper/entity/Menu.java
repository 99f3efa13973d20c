/*
 * Serializable holder of seven fields with plain accessors; the boolean select is read through
 * isSelect, following JavaBeans naming.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

public class Menu implements Serializable {

	/**
	 * Ints default to 0 and n_name to null until their setters are called.
	 */
	private int g_id;
	private int at_id;
	private int n_icon_index;
	private String n_name;
	/**
	 * Stays false until setSelect(true) is called.
	 */
	private boolean select;
	private int nt_id;
	private int t_ids;

	public int getT_ids() {
		return t_ids;
	}

	public void setT_ids(int t_ids) {
		this.t_ids = t_ids;
	}

	public int getNt_id() {
		return nt_id;
	}

	public void setNt_id(int nt_id) {
		this.nt_id = nt_id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getN_name() {
		return n_name;
	}

	public void setN_name(String n_name) {
		this.n_name = n_name;
	}

	public int getG_id() {
		return g_id;
	}

	public void setG_id(int g_id) {
		this.g_id = g_id;
	}

	public int getAt_id() {
		return at_id;
	}

	public void setAt_id(int at_id) {
		this.at_id = at_id;
	}

	public int getN_icon_index() {
		return n_icon_index;
	}

	public void setN_icon_index(int n_icon_index) {
		this.n_icon_index = n_icon_index;
	}

}
