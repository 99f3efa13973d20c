/*
 * Runs one request off the calling thread and delivers its result as a Message to the given
 * Handler. run fetches the raw string through the NetDataDao, then for some request codes swaps it
 * for an object built by the matching parser; other codes pass the raw string through, and a null
 * response is passed on as a null obj. The message carries the request code in what and the page
 * in arg1.
 */
package com.brivafen.android.gamehelper.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Subject;
import com.brivafen.android.gamehelper.reolve.ReolveHome;
import com.brivafen.android.gamehelper.reolve.ReolveMenuList;
import com.brivafen.android.gamehelper.reolve.ReolveSubject;
import com.brivafen.android.gamehelper.reolve.ReolveUserLoginMsg;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 尽量描述/Brief description: 获取网络数据的线程类，调用时根据what的值调用不同解析类进行解析数据
 * 
 */
public class NetDataThread extends Thread {
	private Handler mHandler;
	private NetDataDao dataDao;
	private int what;
	private int page;
	private Context mContext;
	private List<NameValuePair> listParam;

	public NetDataThread(Context mContext, Handler mHandler,
			NetDataDao dataDao, int what, int page,
			List<NameValuePair> listParam) {
		this.mHandler = mHandler;
		this.dataDao = dataDao;
		this.what = what;
		this.mContext = mContext;
		this.page = page;
		this.listParam = listParam;

	}

	@Override
	public void run() {
		String json = dataDao.getData(mContext, page, what, listParam);
		Log.i("NetDataThread===what:" + what + "===", "json:" + json);
		Message msg = new Message();
		msg.what = what;
		// obj starts as the raw string and stays that way for TOKEN, REGISTER, HOT, UPDATE_VERSION
		// and codes that reach default, such as LOGIN and FEEDBACK.
		msg.obj = json;
		msg.arg1 = page;
		// Parsing is skipped on a null response, leaving obj null, which matches the no-network
		// message from GetNetData.
		if (json != null) {
			switch (what) {
				case ConstantUtil.MAINMSG : {
					LoginMsg logMsg = new ReolveUserLoginMsg().reolve(mContext, json);
					msg.obj = logMsg;
						break;
					}
				case ConstantUtil.TOKEN :
					break;
				case ConstantUtil.REGISTER : {
					Log.e("NetDataThread===ConstantUtil.REGISTER:" + what
							+ "===", "json:" + json);
					break;
				}
				case ConstantUtil.MENU : {
					List<Menu> menus = new ReolveMenuList().reolve(mContext,json, page);
				
					msg.obj = menus;
					break;
				}
				case ConstantUtil.HOME : {
					Home home = new ReolveHome().reolve(mContext, json, page);
					msg.obj = home;
					break;
				}
				case ConstantUtil.HOT : {
					
					break;
				}
				case ConstantUtil.UPDATE_VERSION : {
					break;
				}
				case ConstantUtil.RECOMMEND : {
					Subject subject = new ReolveSubject().reolve(mContext,json, page);
					msg.obj = subject;
					break;
				}
				default : {
					break;
				}

			}
		}
		// Sent for both null and parsed results; the Handler processes it on its own looper
		// thread, not this one.
		mHandler.sendMessage(msg);

	}

}
