/*
 * Drives the recommend list in MainActivity from start to end. openRecommend taps the menu row
 * until RecommendFragment shows its first 5 games, and stores the ListView in the field every
 * helper reads. The main test pulls up for a second page, then starts, pauses and resumes a
 * download from a row until the finished APK is offered for install. At each step it checks the
 * record DownloadImpl's dao keeps for the URL. Rows are looked up again after each change because
 * the list redraws them. The second test taps a game without an APK address and expects the
 * wrong-address dialog and no stored record.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.fragment.RecommendFragment;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Job 9: the recommend list, its paging and the download of a game with progress, pause and install. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * Set by openRecommend and read by games, adapter and row, so openRecommend must run first.
	 */
	private ListView list;

	@Test
	public void listPagesAndDownloadShowsProgressPausesAndOffersInstall() throws Exception {
		RecommendFragment fragment = openRecommend();
		PullToRefreshListView ptr = (PullToRefreshListView) fragment.getView().findViewById(R.id.def_pull_lv);
		// Footers are counted before page 2, so the end-of-list footer shows as one more.
		int footers = list.getFooterViewsCount();
		pullUp(ptr);
		// Page 2 adds 2 games, 7 in all. It is the last page, so one footer is added.
		assertTrue(AppHost.idleUntil(() -> games() == 7, 20000));
		assertEquals(footers + 1, list.getFooterViewsCount());

		String url = "http://portal.example/files/tulong.apk";
		View row = row("屠龙传说");
		row.findViewById(R.id.down_ib).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.progress_ll).getVisibility());
		// The dao holds a record for the URL right after the tap, in state 0.
		assertEquals(0, DownloadImpl.getDownloadDao(fragment.getActivity()).select(url).getState());
		// the progress arrives through the broadcast and shows in the row
		assertTrue(AppHost.idleUntil(() -> progress(row("屠龙传说")) > 0, 20000));
		assertTrue(DownloadImpl.getDownloadDao(fragment.getActivity()).select(url).getProgress() > 0);

		ReflectionHelpers.setField(adapter(), "time", 0L); // the user waits out the 500 ms
		row("屠龙传说").findViewById(R.id.down_ib).performClick();
		AppHost.idleUntil(() -> false, 500);
		// After the second tap the stored state is 1. The row shows the download icon again and
		// hides its progress.
		Game stored = DownloadImpl.getDownloadDao(fragment.getActivity()).select(url);
		assertEquals(1, stored.getState());
		View paused = row("屠龙传说");
		assertEquals(R.drawable.download, shadowOf(paused.findViewById(R.id.down_ib).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, paused.findViewById(R.id.progress_ll).getVisibility());

		ReflectionHelpers.setField(adapter(), "time", 0L);
		paused.findViewById(R.id.down_ib).performClick();
		// A one-slot array lets the lambda store the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		assertTrue(AppHost.idleUntil(() -> (install[0] = AppHost.nextStarted()) != null, 30000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("tulong.apk", apk.getName());
		// 307200 bytes is 300 × 1024, the whole file.
		assertEquals(307200, apk.length());
		// A short idle lets the last record update land before the record is read.
		AppHost.idleUntil(() -> false, 300);
		stored = DownloadImpl.getDownloadDao(fragment.getActivity()).select(url);
		assertEquals(100, stored.getProgress());
		// The finished record has state 3, progress 100 and the saved APK's path.
		assertEquals(3, stored.getState());
		assertEquals(apk.getPath(), stored.getPath());
	}

	@Test
	public void gameWithoutApkAddressShowsWrongDialog() throws Exception {
		RecommendFragment fragment = openRecommend();
		// This game has no APK address.
		row("仙侠奇缘").findViewById(R.id.down_ib).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("下载地址获取失败", ((TextView) dialog.findViewById(R.id.tag_tv)).getText().toString());
		assertEquals(R.drawable.dialog_wrong,
				shadowOf(((ImageView) dialog.findViewById(R.id.tag_iv)).getBackground()).getCreatedFromResId());
		// No record exists under this game's page address.
		assertNull(DownloadImpl.getDownloadDao(fragment.getActivity()).select("http://portal.example/page/xianxia.html"));
	}

	/** Starts the app and taps the 精品推荐 menu row until the list shows page 1. */
	private RecommendFragment openRecommend() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		int position = 0;
		// The row is found by name in App.menus, because its position depends on the menu list the
		// server sent.
		while (!"精品推荐".equals(App.menus.get(position).getN_name())) {
			position++;
		}
		((ListView) main.findViewById(R.id.menu_lv)).performItemClick(null, position, position);
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_ll) instanceof RecommendFragment, 10000));
		RecommendFragment fragment = (RecommendFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_ll);
		list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.def_pull_lv)).getRefreshableView();
		// The first page holds 5 games.
		assertTrue(AppHost.idleUntil(() -> games() == 5, 20000));
		return fragment;
	}

	private int games() {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header and footer entries are skipped by counting only Game items.
			if (list.getAdapter().getItem(i) instanceof Game) {
				n++;
			}
		}
		return n;
	}

	private Object adapter() {
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of the game, scrolled into view. */
	private View row(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Game && name.equals(((Game) item).getName())) {
				// setSelection scrolls the row into view, and idling lets layout create its view.
				// The child index is the position minus the first visible position.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static int progress(View row) {
		return ((ProgressBar) row.findViewById(R.id.def_pb)).getProgress();
	}

	/** Drags a finger upwards over the list until it scrolls to its end and pulls up. */
	static void pullUp(PullToRefreshListView ptr) {
		// Up to 4 drags are made, stopping as soon as the list refreshes. An early drag may only
		// scroll to the end before a later one triggers the pull.
		for (int n = 0; n < 4 && !ptr.isRefreshing(); n++) {
			long t = SystemClock.uptimeMillis();
			float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.9f;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 20; i++) {
				// Each of the 20 moves goes up 4% of the height, 80% in total, which matches where
				// the up event lands.
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * ptr.getHeight() * 0.04f, 0));
			}
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y - ptr.getHeight() * 0.8f, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
