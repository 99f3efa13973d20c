/*
 * Checks MainActivity's sliding menu and top bar after a launch through AppHost. The row helper
 * renders a menu row through the adapter and appends "*" when the highlighted layout shows, so one
 * string comparison checks both the name and the selection. One test picks the last row and
 * expects SetFragment as content, with the highlight moved. The other toggles the menu with the
 * left button and the menu key, opens search from the right button, and presses back once.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.SearchActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.fragment.SetFragment;
import com.brivafen.android.libs.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the main screen's sliding menu, its top bar and keys. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static MainActivity start() throws Exception {
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		assertTrue(main != null);
		return main;
	}

	/** The row as the menu's adapter draws it: its name, and whether the highlighted layout shows. */
	static String row(ListView menu, int i) {
		View v = menu.getAdapter().getView(i, null, menu);
		// The highlighted layout has its own text view, content2_tv, so the name is read from
		// whichever layout is visible.
		boolean selected = v.findViewById(R.id.menu_item2_rl).getVisibility() == View.VISIBLE;
		TextView name = (TextView) v.findViewById(selected ? R.id.content2_tv : R.id.content_tv);
		return name.getText() + (selected ? "*" : "");
	}

	@Test
	public void menuListsTheMenusAndARowSwapsTheContent() throws Exception {
		MainActivity main = start();
		ListView menu = (ListView) main.findViewById(R.id.menu_lv);
		// The last index comes from App.menus, and that row must be the settings row.
		int last = App.menus.size() - 1;
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("返回首页*", row(menu, 0));
		assertEquals("新手攻略", row(menu, 1));
		assertEquals("用户设置", row(menu, last));

		// The menu is opened first, so that choosing a row can be seen to close it.
		main.findViewById(R.id.top_left_iv).performClick();
		menu.performItemClick(null, last, last);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The fragment swap completes only after the looper runs, so the test waits up to 5 s.
		assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_ll) instanceof SetFragment, 5000));
		assertEquals("用户设置", ((TextView) main.findViewById(R.id.top_center_tv)).getText().toString());
		// Only one row is highlighted at a time, so row 0 loses its mark.
		assertEquals("返回首页", row(menu, 0));
		assertEquals("用户设置*", row(menu, last));
	}

	@Test
	public void topBarAndKeys() throws Exception {
		MainActivity main = start();
		View left = main.findViewById(R.id.top_left_iv);
		// The left button toggles the menu: the first press opens it and the second closes it.
		left.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		left.performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The menu key opens the menu in the same way as the left button.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(main.getSlidingMenu().isMenuShowing());

		main.findViewById(R.id.top_right_iv).performClick();
		Intent search = AppHost.nextStarted();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search intent carries g_id 59; -1 would mean the extra is missing.
		assertEquals(59, search.getIntExtra("g_id", -1));

		// only the first press: the second would end the process
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press shows the exit hint and leaves the activity running.
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
