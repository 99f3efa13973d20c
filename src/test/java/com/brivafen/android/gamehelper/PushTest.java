/*
 * Feeds push broadcasts to MyReceiver through the application and records which activity, if any,
 * it starts. opened builds a notification-opened intent carrying JSON. send drains earlier started
 * intents, broadcasts, idles briefly and returns the next one started. MyReceiver.isDestory
 * selects between acting inside the running app and reopening it from WelcomeActivity. So the
 * first test launches the app before broadcasting, and the second sets the flag by hand.
 * Registration and message broadcasts start nothing.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.fragment.RecommendFragment;
import com.brivafen.android.gamehelper.receiver.MyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: push notices, and MyReceiver's choice between article, recommend page, download and reopening. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void openedNoticeWhileRunningOpensArticleRecommendOrDownload() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		// After a launch the flag is false, so notices act inside the running app.
		assertEquals(false, MyReceiver.isDestory);

		// JSON with a_id opens StrategyActivity, with a_id and at_id copied as int extras.
		Intent article = opened("{\"a_id\":101,\"at_id\":1}");
		assertEquals(StrategyActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(101, article.getIntExtra("a_id", -1));
		assertEquals(1, article.getIntExtra("at_id", -1));

		// JSON with none of the keys leads to MainActivity with the "recommend" extra.
		Intent recommend = opened("{}");
		assertEquals(MainActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals("recommend", recommend.getStringExtra("recommend"));
		// The intent is handed to the running MainActivity as a new intent. That sets the title
		// and swaps the content to RecommendFragment.
		new Instrumentation().callActivityOnNewIntent(main, recommend);
		assertEquals("精品推荐", ((TextView) main.findViewById(R.id.top_center_tv)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_ll) instanceof RecommendFragment, 10000));

		String url = "http://portal.example/files/gamehelper_1.2.apk";
		// A version with a download URL opens the URL with ACTION_VIEW when the version is "1.2".
		Intent download = opened("{\"version\":\"1.2\",\"download\":\"" + url + "\"}");
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url, download.getDataString());
		// The same URL with version "1" starts nothing.
		assertNull(opened("{\"version\":\"1\",\"download\":\"" + url + "\"}"));
		assertNull(opened("{\"version\":\"v1.3\",\"download\":\"" + url + "\"}")); // not a number: nothing opens
	}

	@Test
	public void openedNoticeWhenNotRunningReopensAppOtherActionsOnlyLog() throws Exception {
		// The static flag is set directly, as if the app had been destroyed.
		MyReceiver.isDestory = true;
		Intent reopen = opened("{\"a_id\":101,\"at_id\":1}");
		assertEquals(WelcomeActivity.class.getName(), reopen.getComponent().getClassName());
		// Starting an activity from a receiver's context, outside any activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
		registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "0a1b2c");
		// A registration-id broadcast starts no activity; neither does the custom message below.
		assertNull(send(registration));
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "hello");
		assertNull(send(message));
	}

	/** An opened notice with the JSON, as the push service broadcasts it; the activity started, or null. */
	private static Intent opened(String json) throws Exception {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The JSON travels in EXTRA_EXTRA, the extra the receiver parses.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
		return send(intent);
	}

	private static Intent send(Intent intent) throws Exception {
		// The category and package are set to the app's own package, so the broadcast reaches this
		// app's receiver.
		intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Earlier started intents are drained so that the one returned belongs to this broadcast.
		while (AppHost.nextStarted() != null) {
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling 100 ms lets the receiver run. If it started nothing, the call below returns null.
		AppHost.idleUntil(() -> false, 100);
		return AppHost.nextStarted();
	}
}
