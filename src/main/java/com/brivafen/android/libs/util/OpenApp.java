package com.brivafen.android.libs.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts a package's launch activity, in a new task so a receiver can call it too.
 */
public class OpenApp {

	public static void open(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Null when the package is not installed or has no launcher activity; the call then only
		// logs.
		if (intent == null) {
			Log.e("OpenApp", "no launch activity for " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
