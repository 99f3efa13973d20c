/*
 * Plain serializable holder for eight values: ints, strings and one boxed Double. Each value has a
 * getter and setter that store and return it unchanged.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so Java derives one from the class layout; adding, removing or
 * renaming a field makes older serialized copies fail to load.
 */
public class LoginMsg implements Serializable{
	private int c_id;
	private String c_name;
	private String c_description;
	/**
	 * Boxed, so getC_value returns null until a value is set; unboxing that into a double throws
	 * NullPointerException.
	 */
	private Double c_value;
	private String g_description_format;
	/**
	 * Unset ints read back as 0, which cannot be told apart from a real 0.
	 */
	private int g_id;
	private String g_top_picture;
	private String a_load_picture;
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getC_description() {
		return c_description;
	}
	public void setC_description(String c_description) {
		this.c_description = c_description;
	}
	public Double getC_value() {
		return c_value;
	}
	public void setC_value(Double c_value) {
		this.c_value = c_value;
	}
	public String getG_description_format() {
		return g_description_format;
	}
	public void setG_description_format(String g_description_format) {
		this.g_description_format = g_description_format;
	}
	public int getG_id() {
		return g_id;
	}
	public void setG_id(int g_id) {
		this.g_id = g_id;
	}
	public String getG_top_picture() {
		return g_top_picture;
	}
	public void setG_top_picture(String g_top_picture) {
		this.g_top_picture = g_top_picture;
	}
	public String getA_load_picture() {
		return a_load_picture;
	}
	public void setA_load_picture(String a_load_picture) {
		this.a_load_picture = a_load_picture;
	}
	
	
}
