/*
 * Opens the last menu row to show SetFragment in MainActivity, then checks three settings in order
 * on the fragment's view. Picking the big text size hides the choices, stores "big" under textsize
 * and marks its icon. Cleaning the cache removes files written into BitmapHelp.PATH and ends with
 * the success panel shown and the spinner hidden. The feedback row starts FeedBackActivity.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.FeedBackActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.fragment.SetFragment;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Job 10: the settings row: text size choice, cache cleaning, the link to feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void textSizeCacheCleaningAndFeedbackLink() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		// The settings row is the last menu entry, so its position is the menu count minus one.
		int last = App.menus.size() - 1;
		((ListView) main.findViewById(R.id.menu_lv)).performItemClick(null, last, last);
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_ll) instanceof SetFragment, 10000));
		View set = main.getSupportFragmentManager().findFragmentById(R.id.content_ll).getView();

		// text size: the choices open, 大 is stored and marked
		set.findViewById(R.id.set_text_size).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.text_size_ll).getVisibility());
		set.findViewById(R.id.big_ll).performClick();
		assertEquals(View.GONE, set.findViewById(R.id.text_size_ll).getVisibility());
		assertEquals("big", PreferencesUtils.getPreferences(main, "textsize"));
		// getCreatedFromResId tells which drawable resource the icon was built from, proving the
		// big choice now carries the selected mark.
		assertEquals(R.drawable.yes_select,
				shadowOf(((ImageView) set.findViewById(R.id.big_iv)).getDrawable()).getCreatedFromResId());

		// cache cleaning deletes the files under BitmapHelp.PATH and says so
		File dir = new File(BitmapHelp.PATH);
		// mkdirs makes sure the cache folder exists, so the three 100-byte files can be written
		// for the cleaner to delete.
		dir.mkdirs();
		File[] files = { new File(dir, "a"), new File(dir, "b"), new File(dir, "c") };
		for (File f : files) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[100]);
			}
		}
		set.findViewById(R.id.set_cache).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.cache_clean_ll).getVisibility());
		// The cleaning panel is checked at once, but the success panel is waited for, since it may
		// appear only after performClick has returned.
		assertTrue(AppHost.idleUntil(() -> set.findViewById(R.id.clean_success_ll).getVisibility() == View.VISIBLE, 10000));
		for (File f : files) {
			assertFalse(f.exists());
		}
		assertEquals(View.GONE, set.findViewById(R.id.clean_pb).getVisibility());

		// the feedback row opens FeedBackActivity
		while (AppHost.nextStarted() != null) {
		}
		// Intents started earlier were drained by the empty loop just above, so the next one taken
		// is the one this click starts.
		set.findViewById(R.id.feed_back_ll).performClick();
		Intent next = AppHost.nextStarted();
		assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
	}
}
