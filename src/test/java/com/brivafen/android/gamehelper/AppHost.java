package com.brivafen.android.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part, for the start and the tests: the stand-in server, the main looper, and the
 * activities that the app starts.
 */
public class AppHost {

	/** Starts the stand-in server and the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		// The server starts first, so the launcher activity's first requests find it.
		StandInServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return build(intent);
	}

	/** Builds and shows the activity that the intent names. */
	public static Activity build(Intent intent) throws Exception {
		// The intent must name a component; without one, getComponent gives null and this throws.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Idles the main looper, waiting for the app's threads, until the condition holds. */
	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Runs what the app's threads have posted so far; the sleep gives them time to post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// The condition is tried before the deadline, so one pass always runs, even with
			// millis 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		// Each call takes the intent off the queue, so each start is seen once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Follows the activities that the app starts, building each, until one of the class shows. */
	public static <T extends Activity> T follow(Class<T> until, long millis) throws Exception {
		// An array, so the lambda can keep the latest built activity.
		Activity[] shown = new Activity[1];
		idleUntil(() -> {
			Intent next = nextStarted();
			if (next != null && next.getComponent() != null) {
				try {
					shown[0] = build(next);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			// Activities of other classes are built and passed over until one of until shows.
			return until.isInstance(shown[0]);
		}, millis);
		// Null when time ran out first; casting null gives null.
		return until.cast(shown[0]);
	}
}
