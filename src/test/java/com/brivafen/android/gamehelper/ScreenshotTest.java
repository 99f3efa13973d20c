/*
 * Drives the screenshot flow from start to finish under Robolectric. With the network off, opening
 * the menu's screenshot row leaves an empty list that still allows a pull-down. Once the network
 * is back, a pull fills the list, a row click starts the detail activity, and a picture click
 * starts the pager. Each started intent is taken with AppHost.nextStarted and built by hand with
 * AppHost.build, so each screen is checked before the next one is opened.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.ScreenshotDetailActivity;
import com.brivafen.android.gamehelper.activity.ViewPagerActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.fragment.ScreenshotFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: screenshots list -> an article's pictures -> the pager. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

	@Test
	public void screenshotRowOpensItsPicturesAndAPictureOpensThePager() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		assertNotNull(main);
		ListView menu = (ListView) main.findViewById(R.id.menu_lv);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online info is kept so it can be put back once the failed first load has been seen.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // the first load fails
		menu.performItemClick(null, 4, 4); // 游戏截图, at_id 4
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_ll) instanceof ScreenshotFragment, 5000));
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.def_pull_lv);
		ListView lv = ptr.getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Rows are read
		// from the wrapped adapter, whose count leaves out headers and footers, so the empty case
		// gives exactly 0.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The condition is never true, so this only waits out the 300 ms limit. That gives the
		// failed request time to finish before the empty count is checked.
		AppHost.idleUntil(() -> false, 300);
		assertEquals(0, rows.getCount());
		assertEquals(Mode.PULL_FROM_START, ptr.getMode()); // a pull-down asks again
		shadowOf(cm).setActiveNetworkInfo(online);
		HomeListTest.pullAndWait(ptr, false, 5);
		// getView builds a fresh row view for row 0 so its title can be read without depending on
		// what the list has drawn.
		TextView first = (TextView) rows.getView(0, null, lv).findViewById(R.id.ss_title_tv);
		assertEquals("精彩截图：主城风光", first.getText().toString());

		// List positions count the header at 0, so position 2 is the second data row, not the
		// third.
		lv.performItemClick(null, 2, 2); // 402, three pictures
		Intent intent = AppHost.nextStarted();
		assertEquals(ScreenshotDetailActivity.class.getName(), intent.getComponent().getClassName());
		ScreenshotDetailActivity detail = (ScreenshotDetailActivity) AppHost.build(intent);
		assertEquals("精彩截图：副本激战", ((TextView) detail.findViewById(R.id.ss_detail_top_tv)).getText().toString());
		ListView pics = (ListView) detail.findViewById(R.id.detail_lv);
		assertEquals(1, pics.getHeaderViewsCount());
		assertEquals(4, pics.getAdapter().getCount()); // the header and three pictures

		// Position 0 of this list is its header, so position 3 is the third picture, which the
		// pager must open at index 2.
		pics.performItemClick(null, 3, 3); // the third picture
		intent = AppHost.nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
		ViewPager vp = (ViewPager) AppHost.build(intent).findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		// Pager items are zero-based: the third of three pictures is item 2.
		assertEquals(2, vp.getCurrentItem());
	}
}
