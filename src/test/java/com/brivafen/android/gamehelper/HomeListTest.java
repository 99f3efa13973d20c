/*
 * Checks the home screen's pull-to-refresh list after a full launch through AppHost: how rows are
 * drawn, how pages are appended and reset, and what a tap opens. Static helpers find the list,
 * unwrap its HeaderViewListAdapter to reach only the fragment's rows, and fire the fragment's
 * refresh listener by reflection instead of a gesture. Each test starts with homeShown, which
 * waits until MainActivity shows the first page of 5 rows. Loading is asynchronous, so the tests
 * wait on row counts with AppHost.idleUntil.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.libs.App;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4: the home list and a category list, and the paging rule of the lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	static PullToRefreshListView pull(MainActivity main) {
		// The view is looked up on every call, so callers get the list of whichever fragment holds
		// def_pull_lv at that moment.
		return (PullToRefreshListView) main.findViewById(R.id.def_pull_lv);
	}

	/** The fragment's own rows, without the list's headers and footers. */
	static ListAdapter rows(PullToRefreshListView p) {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
		// The cast relies on that.
		return ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static String title(ListAdapter rows, int i) {
		// Rows hold Strategy entities, and the cast fails for any other item.
		return ((Strategy) rows.getItem(i)).getA_title();
	}

	/** What a pull up (or down) gesture calls: the listener the fragment set. */
	@SuppressWarnings("unchecked")
	static void pullAndWait(PullToRefreshListView p, boolean up, int rowsAfter) throws Exception {
		// The library's listener field is read by reflection, so the test calls the fragment's
		// listener directly without simulating a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p);
		if (up) {
			l.onPullUpToRefresh(p);
		} else {
			l.onPullDownToRefresh(p);
		}
		// rowsAfter is the total after loading: a pull up adds a page to the rows already shown,
		// and a pull down resets to the first page.
		assertTrue(AppHost.idleUntil(() -> rows(p).getCount() == rowsAfter, 10000));
	}

	static MainActivity homeShown() throws Exception {
		AppHost.launch();
		// Waits up to 60 s for the launch sequence to reach MainActivity.
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		assertNotNull(main);
		// pull(main) is null until the fragment's view exists, so that is checked before counting.
		// Five rows make one full first page.
		assertTrue(AppHost.idleUntil(() -> pull(main) != null && rows(pull(main)).getCount() == 5, 10000));
		return main;
	}

	@Test
	public void homeListShowsHeaderAndBothRowKinds() throws Exception {
		MainActivity main = homeShown();
		ListView lv = pull(main).getRefreshableView();
		ListAdapter rows = rows(pull(main));
		assertEquals(2, lv.getHeaderViewsCount()); // the pull header, then the top picture
		// Position 1 of the list's adapter is the top picture header, just after the pull header
		// at 0.
		assertNotNull(lv.getAdapter().getView(1, null, lv).findViewById(R.id.home_top_iv));

		View one = rows.getView(0, null, lv); // a_img_show_number 1
		assertEquals(View.VISIBLE, one.findViewById(R.id.one_rl).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.three_rl).getVisibility());
		assertEquals("新手入门：第一天该做什么", ((TextView) one.findViewById(R.id.name_tv)).getText().toString());
		View three = rows.getView(1, null, lv); // a_img_show_number 3
		assertEquals(View.GONE, three.findViewById(R.id.one_rl).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.three_rl).getVisibility());
		assertEquals("新手必看：装备强化全解析", ((TextView) three.findViewById(R.id.name3_tv)).getText().toString());
	}

	@Test
	public void pullUpAppendsTillTheLastPageThenPullDownStartsOver() throws Exception {
		PullToRefreshListView p = pull(homeShown());
		ListView lv = p.getRefreshableView();
		// The footer count is taken before paging, so the end-of-list footer can later be checked
		// as exactly one more.
		int footers = lv.getFooterViewsCount();
		// Each pull up appends one page: 5, 10, 15, 20, then 21 when the fifth page holds a single
		// row.
		pullAndWait(p, true, 10);
		assertEquals("新手入门：第一天该做什么", title(rows(p), 0));
		// Row 5 is the first row of page 2, and page 1's rows stay in front of it.
		assertEquals("金币与元宝的省钱用法", title(rows(p), 5));
		assertEquals(Mode.BOTH, p.getMode());
		pullAndWait(p, true, 15);
		pullAndWait(p, true, 20);
		pullAndWait(p, true, 21); // page 5 of 5
		// On the last page, pulling up is switched off (PULL_FROM_START) and one footer is added.
		assertEquals(Mode.PULL_FROM_START, p.getMode());
		assertEquals(footers + 1, lv.getFooterViewsCount());

		// A pull down reloads only page 1. It restores BOTH and removes the end footer.
		pullAndWait(p, false, 5);
		assertEquals("新手入门：第一天该做什么", title(rows(p), 0));
		assertEquals(Mode.BOTH, p.getMode());
		assertEquals(footers, lv.getFooterViewsCount());
	}

	@Test
	public void topPictureAndLastArticleOpenTheirArticles() throws Exception {
		ListView lv = pull(homeShown()).getRefreshableView();
		// The tap fills App.strategyContents, which is checked right after the intent, and passes
		// the picture as topUrl.
		lv.performItemClick(null, 1, 1); // the top picture: the game description
		Intent intent = AppHost.nextStarted();
		assertEquals(StrategyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://portal.example/pic/top_640x300.png", intent.getStringExtra("topUrl"));
		assertEquals("游戏简介", App.strategyContents.get(0).getContent());

		// Position 6 is the two headers plus row index 4, the fifth article.
		lv.performItemClick(null, 6, 6); // the 5th and last article
		intent = AppHost.nextStarted();
		assertNotNull(intent);
		assertEquals("坐骑获取途径汇总", intent.getStringExtra("title"));
		assertEquals("坐骑可以通过活动、商城和成就获得。", App.strategyContents.get(0).getContent());
	}

	@Test
	public void categoryRowListsOnlyItsArticles() throws Exception {
		MainActivity main = homeShown();
		ListView menu = (ListView) main.findViewById(R.id.menu_lv);
		menu.performItemClick(null, 3, 3); // 职业指南: at_id 1, t_ids 2
		// A category list has only the pull header and no top picture, so the header count drops
		// to 1.
		assertTrue(AppHost.idleUntil(() -> pull(main).getRefreshableView().getHeaderViewsCount() == 1
				&& rows(pull(main)).getCount() == 5, 10000));
		assertEquals("职业指南", ((TextView) main.findViewById(R.id.top_center_tv)).getText().toString());
		ListAdapter rows = rows(pull(main));
		String[] titles = { "战士职业指南：前排之道", "法师职业指南：输出手法", "道士职业指南：召唤与辅助",
				"职业转职任务流程", "团队副本职业搭配推荐" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], title(rows, i));
		}
		ListView lv = pull(main).getRefreshableView();
		// Here position 5 is the single header plus row index 4.
		lv.performItemClick(null, 5, 5); // the last row, without a top picture
		Intent intent = AppHost.nextStarted();
		assertNotNull(intent);
		assertEquals("团队副本职业搭配推荐", intent.getStringExtra("title"));
	}
}
