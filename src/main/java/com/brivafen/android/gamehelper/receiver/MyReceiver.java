/*
 * Handles broadcasts from the JPush SDK. Registration, message and notification events are only
 * logged, while an opened notification's extra JSON goes to intentMsg. Using the static isDestory
 * flag and the keys present, intentMsg opens a download link, starts StrategyActivity or
 * MainActivity, or relaunches the app by package name. printBundle only builds the debug text for
 * each broadcast.
 */
package com.brivafen.android.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.libs.util.OpenApp;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * This class reads this public static flag but never writes it, so code elsewhere decides the
	 * routing in intentMsg; it starts true.
	 */
	public static boolean isDestory = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.e(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e(TAG, "接收到推送下来的通知json:" + json);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "用户点击打开了通知");
			// This extra JSON is the only input intentMsg uses to pick where the tap leads.
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e(TAG, "接收到推送下来的通知json:" + json);
			// 打开自定义的Activity
			intentMsg(context, json);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * The opt* reads turn absent keys into "" or 0. If the JSON fails to parse, version and
	 * download stay null and both ids stay -1, so the running branch opens MainActivity and the
	 * other branch relaunches the app.
	 */
	private void intentMsg(Context context, String json) {
		String version = null;
		String download = null;
		int a_id = -1;
		int at_id = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			download = jsonObject.optString("download");
			version = jsonObject.optString("version");
			a_id = jsonObject.optInt("a_id");
			at_id = jsonObject.optInt("at_id");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("MyReceiver", "JSONException" + e);
		}
		if (!isDestory) {// 后台运行的处理
			Log.e(TAG, "后台运行");
			// A download link takes priority over the ids: version "2" with a non-empty download
			// opens the link even when a_id and at_id are set, while version "1" opens nothing at
			// all.
			if (version != null && download != null && !"".equals(version) && !"".equals(download)) {
				// Only versions above 1 open the link, e.g. "1.5" opens it and "1" does nothing;
				// text that is not a number is logged and opens nothing.
				try {
					if (Double.parseDouble(version) > 1) {
						download(context, download);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				// Both ids must be positive, and a missing key reads as 0, so that case falls
				// through to MainActivity.
				if (a_id > 0 && at_id > 0) {
					Intent i = new Intent(context, StrategyActivity.class);
					i.putExtra("a_id", a_id);
					i.putExtra("at_id", at_id);
					// NEW_TASK is required because the start comes from a receiver Context rather
					// than an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else {
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("recommend", "recommend");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		} else {
			if (version != null && download != null && !"".equals(version) && !"".equals(download)) {
				try {
					if (Double.parseDouble(version) > 1) {
						download(context, download);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				// When isDestory is true and there is no usable version and download pair, the ids
				// are ignored and the app's own package name is passed to OpenApp.open.
				Log.e(TAG, "重新启动");
				String packageName = context.getApplicationInfo().packageName;
				OpenApp.open(context, packageName);
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Uses ACTION_VIEW, so whichever installed app handles the URI shows it.
	 */
	public static void download(Context mContext, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
