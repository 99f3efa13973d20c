/*
 * Opens DownloadDialog on a bare Activity with a file address and polls until the dialog starts
 * another activity. While polling, it counts the moments when the progress bar sits strictly
 * between 0 and 100, which proves progress showed partway and not only at the end. It then checks
 * that the bar reached 100, that the next intent is for WelcomeActivity with
 * FLAG_ACTIVITY_NEW_TASK, and the saved file's length.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.DownloadDialog;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

/** Job 14: the self-update dialog downloads the file with progress, then reopens the app. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

	@Test
	public void dialogDownloadsWithProgressThenOpensApp() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new DownloadDialog(activity, "http://portal.example/files/gamehelper_1.2.apk").shwoDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.def_pb);

		// One-element arrays let the lambda change these values, because locals captured by a
		// lambda must be effectively final.
		int[] seen = { 0 };
		Intent[] open = new Intent[1];
		assertTrue(AppHost.idleUntil(() -> {
			if (bar.getProgress() > 0 && bar.getProgress() < 100) {
				seen[0]++;
			}
			// Each poll takes the next started intent, and the wait ends on the first poll that
			// finds one.
			return (open[0] = AppHost.nextStarted()) != null;
		}, 30000));
		assertTrue(seen[0] > 0);
		assertEquals(100, bar.getProgress());
		assertEquals(WelcomeActivity.class.getName(), open[0].getComponent().getClassName());
		assertTrue((open[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		File file = new File(Environment.getExternalStorageDirectory(), "07073/download/gamehelper_1.2.apk");
		// The length is polled instead of read once, giving the write up to 5 s to reach its full
		// size.
		assertTrue(AppHost.idleUntil(() -> file.length() == 262144, 5000));
	}
}
