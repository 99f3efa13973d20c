// Stand-in for the JPush client's JPushInterface: written for this project from its callers.
// It only keeps what it is given; nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTER";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	static boolean debugMode;
	static Context context;
	static Set<Integer> pushDays;
	static int pushStartHour, pushEndHour;
	static String alias;
	static Set<String> tags;
	static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void setPushTime(Context ctx, Set<Integer> days, int startHour, int endHour) {
		pushDays = days;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}

	/**
	 * The callback is never called in this stub, unlike the JPush client, which reports the
	 * outcome through gotResult.
	 */
	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
