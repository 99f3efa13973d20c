// Stand-in for the JPush client's BasicPushNotificationBuilder: written for this project from its callers.
package cn.jpush.android.api;

import android.content.Context;

/** 只保存通知的 flags 和 defaults */
public class BasicPushNotificationBuilder {
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
