/*
 * Fetches a response by resolving the request code to an address through ConstantUtil, then
 * posting the page number and parameters there with HttpClientConn.
 */
package com.brivafen.android.gamehelper.webdata;

import android.content.Context;

import com.brivafen.android.libs.net.HttpClientConn;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * 简要描述/Brief description: 网路数据接口实现类
 * 
 */
public class NetDataImpl implements NetDataDao {
	/**
	 * 简要描述/Brief Description:
	 * what:接口标识，接口地址从ConstantUtil类中获取
	 */
	@Override
	public String getData(Context mContext, int page, int what,
			List<NameValuePair> listParam) {
		// A code missing from ConstantUtil gives a null url here.
		String url = ConstantUtil.getInstant().getUrlmap().get(what);
		return HttpClientConn.postPageAndParam(mContext, page, url,
				listParam);
	}
}
