/*
 * Contract for fetching one raw response for request code what and a page number, as a string that
 * NetDataThread later parses.
 */
package com.brivafen.android.gamehelper.webdata;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 简要描述/Brief description:
 * 获取数据的接口
 */
public interface NetDataDao {
	public String getData(Context context,int page,int what,List<NameValuePair> listParam);
}
