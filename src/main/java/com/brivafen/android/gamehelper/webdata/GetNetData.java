/*
 * Starts one background request and reports its outcome to a Handler: with a connection it hands
 * the work to a NetDataThread backed by a NetDataImpl, otherwise it sends a failure message at
 * once.
 */
package com.brivafen.android.gamehelper.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivafen.android.libs.net.HttpClientConn;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 简要描述/Brief description:
 * 进行网络连接的操作类
 */
public class GetNetData {

	public static boolean getData(Context mContext,Handler mHandler,int what,int page,List<NameValuePair> listParam){
		if (HttpClientConn.isConnect(mContext)) {
			//如果网络已连接，则开辟一个线程进行数据交换
			NetDataDao netDataDao= new NetDataImpl();
			new NetDataThread(mContext,mHandler, netDataDao, what,page,listParam).start();
		}else{
			// Same shape as the thread's message but with a null obj, so the handler sees no
			// network and a null response alike.
			Message msg = new Message();
			msg.what = what;
			msg.obj = null;
			msg.arg1 = page;
			mHandler.sendMessage(msg);
		}
		// Returns true in both branches; success or failure arrives only through the handler.
		return true;
	}
}
