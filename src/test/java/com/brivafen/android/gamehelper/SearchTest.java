/*
 * Exercises SearchActivity. open() builds the activity with a game id and waits for the five hot
 * words; each test then drives the single list that shows both hot words and search results.
 * titles() reads that list through its adapter and keeps only Strategy items, so header and footer
 * rows never affect the counts. The first test searches from the keyboard, loads a second page by
 * pulling up and opens a result. The second searches by tapping hot words, including one with no
 * result, then clears the field and leaves.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.SearchActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Job 12: search: hot words on open, keyboard search with paging, hot word search, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Set by open(), which every test calls first.
	 */
	private SearchActivity search;
	private PullToRefreshListView ptr;
	private ListView list;

	private void open() throws Exception {
		StandInServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		intent.putExtra("g_id", 59); // as MainActivity does, with the game id of menu row 1
		search = (SearchActivity) AppHost.build(intent);
		ptr = (PullToRefreshListView) search.findViewById(R.id.search_hot_lv);
		list = ptr.getRefreshableView();
		// The wait ends once exactly five titles are listed; their exact words and order are
		// checked next.
		assertTrue(AppHost.idleUntil(() -> titles().size() == 5, 20000));
		assertEquals(Arrays.asList("新手", "副本", "职业", "公会", "礼包"), titles());
	}

	@Test
	public void keyboardSearchPagesAndOpensResult() throws Exception {
		open();
		EditText text = (EditText) search.findViewById(R.id.search_et);
		text.setText("职业");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait needs both five rows and a first title containing 职业. Otherwise it could end on
		// the five hot words still shown before the result arrives.
		assertTrue(AppHost.idleUntil(() -> titles().size() == 5 && titles().get(0).contains("职业"), 20000));
		// The footer count is read before paging so the check below can show that one footer was
		// added with the second page.
		int footers = list.getFooterViewsCount();
		RecommendTest.pullUp(ptr);
		// The pull-up appends, so five rows becoming six means the second page held one result.
		assertTrue(AppHost.idleUntil(() -> titles().size() == 6, 20000));
		assertEquals(footers + 1, list.getFooterViewsCount());

		list.performItemClick(null, 1, 1); // row 0, after the list's header
		Intent next = AppHost.nextStarted();
		assertEquals(StrategyActivity.class.getName(), next.getComponent().getClassName());
		// The title extra must equal row 0's title, tying the started intent to the clicked row.
		assertEquals(titles().get(0), next.getStringExtra("title"));
	}

	@Test
	public void hotWordSearchesItNoResultToastsClearAndBack() throws Exception {
		open();
		list.performItemClick(null, 5, 5); // 礼包 finds nothing
		assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 1, 20000));
		assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
		// After an empty search no dialog may be left, and the hot words stay listed, five of
		// them.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(5, titles().size());

		list.performItemClick(null, 2, 2); // 副本
		// Tapping a hot word replaces the list with its results: three rows, each checked to
		// contain 副本.
		assertTrue(AppHost.idleUntil(() -> titles().size() == 3, 20000));
		for (String t : titles()) {
			assertTrue(t, t.contains("副本"));
		}

		EditText text = (EditText) search.findViewById(R.id.search_et);
		text.setText("公会");
		// The delete icon must empty the field, and the back button must finish the activity.
		search.findViewById(R.id.search_del_iv).performClick();
		assertEquals("", text.getText().toString());
		search.findViewById(R.id.search_back_btn).performClick();
		assertTrue(search.isFinishing());
	}

	/**
	 * Builds a new list on each call by walking the adapter, so the polling lambdas always see the
	 * current rows. Anything that is not a Strategy, such as header or footer data, is skipped.
	 */
	private List<String> titles() {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Strategy) {
				t.add(((Strategy) item).getA_title());
			}
		}
		return t;
	}
}
