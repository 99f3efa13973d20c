// Stand-in for the ThinkAndroid library's application base class: written for this project from its callers.
package com.ta;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TAApplication extends Application {
	private static TAApplication application;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static TAApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				activities.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				activities.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	/** 关闭所有还开着的Activity；isBackground 不影响这里的做法 */
	public void exitApp(Boolean isBackground) {
		// ThinkAndroid's exitApp also ends the process with System.exit when isBackground is
		// false; this stub only finishes the activities.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing())
				a.finish();
		}
		activities.clear();
	}
}
