/*
 * Robolectric tests of the article screen, the picture pager it opens, and the full-screen
 * picture. article() fills App.strategyContents with four blocks, two texts and two pictures, and
 * builds StrategyActivity with a title extra. Every test that calls it depends on that static
 * being set before the build. AppHost builds the activities the app starts from the intents it
 * records. The checks cover block order and view kinds, the index passed to the pager, the saved
 * text size and whether it survives a trip to the pager, loading an article by id after
 * MainActivity has run, and the orientation chosen for a picture.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.BigPicActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.ViewPagerActivity;
import com.brivafen.android.gamehelper.adapter.ViewPageAdapter;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Jobs 5, 6 and 7: the article, the picture pager and the big picture. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	static final String PIC_A = "http://portal.example/pic/a1_320x180.png";
	static final String PIC_B = "http://portal.example/pic/b1_200x200.png";

	/**
	 * Builds a block with picSize left at 0; text blocks pass 0 for w and h.
	 */
	static StrategyContent item(String type, String style, String content, int w, int h) {
		StrategyContent c = new StrategyContent();
		c.setType(type);
		c.setStyle(style);
		c.setContent(content);
		c.setWidth(w);
		c.setHeight(h);
		return c;
	}

	/** Starts the article as a list row tap does: the contents in App.strategyContents, the title extra. */
	static ActivityController<StrategyActivity> article() {
		StandInServer.start();
		List<StrategyContent> list = new ArrayList<StrategyContent>();
		list.add(item("text", "hstrong", "装备强化", 0, 0));
		list.add(item("img", "", PIC_A, 320, 180));
		list.add(item("text", "", "先看清成功率。", 0, 0));
		list.add(item("img", "", PIC_B, 200, 200));
		// The activity takes its blocks from this static field, not from the intent, so it must be
		// set before building.
		App.strategyContents = list;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class);
		intent.putExtra("title", "强化全解析");
		return Robolectric.buildActivity(StrategyActivity.class, intent).setup();
	}

	static float sp(View v) {
		TextView t = (TextView) v;
		// Turns the pixel text size back into sp by dividing by scaledDensity: 27 px at
		// scaledDensity 1.5 reads as 18.
		return t.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void articleShowsBlocksAndAPictureOpensThePagerAtIt() throws Exception {
		StrategyActivity a = article().get();
		LinearLayout ed = (LinearLayout) a.findViewById(R.id.ed_ll);
		// Five children: the title view first, then one view per block in block order.
		assertEquals(5, ed.getChildCount());
		assertEquals("强化全解析", ((TextView) ed.getChildAt(0)).getText().toString());
		assertEquals("装备强化", ((TextView) ed.getChildAt(1)).getText().toString());
		assertTrue(ed.getChildAt(2) instanceof ImageView);
		assertEquals("先看清成功率。", ((TextView) ed.getChildAt(3)).getText().toString());
		// keys other than Back, such as volume, are left to the system
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Child 4 is the fourth block, but the pager is expected at index 1 because it counts
		// pictures only.
		ed.getChildAt(4).performClick(); // the second picture
		Intent intent = AppHost.nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index", -1));

		ViewPagerActivity pager = (ViewPagerActivity) AppHost.build(intent);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.vp);
		// Text blocks are left out, so four blocks give two pages.
		assertEquals(2, vp.getAdapter().getCount()); // the pictures only
		assertEquals(1, vp.getCurrentItem());
		// a picture whose length is unknown reports progress with total 0
		((ViewPageAdapter) vp.getAdapter()).new CustomBitmapLoadCallBack(new ProgressBar(pager))
				.onLoading(new ImageView(pager), PIC_A, null, 0, 512);
		assertTrue(vp.getChildCount() > 0);
		// Tapping the first page's picture must finish the pager.
		vp.getChildAt(0).findViewById(R.id.image_iv).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void textSizeChoiceResizesAndStaysOverATripToThePager() throws Exception {
		ActivityController<StrategyActivity> c = article();
		StrategyActivity a = c.get();
		LinearLayout ed = (LinearLayout) a.findViewById(R.id.ed_ll);
		// With no textsize saved, the title is 18 sp.
		assertEquals(18f, sp(ed.getChildAt(0)), 0.01f);
		a.findViewById(R.id.top_right_iv).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Choosing big saves "big" under textsize and adds 2 sp to each view: the title goes from
		// 18 to 20, the hstrong block from 16 to 18, and plain text ends at 16.
		popup.findViewById(R.id.big_tv).performClick();
		assertEquals("big", PreferencesUtils.getPreferences(a, "textsize"));
		assertEquals(20f, sp(ed.getChildAt(0)), 0.01f);
		assertEquals(18f, sp(ed.getChildAt(1)), 0.01f); // hstrong 16 + 2
		assertEquals(16f, sp(ed.getChildAt(3)), 0.01f);

		// Opens the pager, stops the article, finishes the pager and restarts the article, so the
		// asserts below show the chosen size is kept rather than reset to the default.
		ed.getChildAt(2).performClick();
		c.pause().stop();
		AppHost.build(AppHost.nextStarted()).finish();
		c.restart().resume();
		assertEquals(20f, sp(ed.getChildAt(0)), 0.01f);
		assertEquals(16f, sp(ed.getChildAt(3)), 0.01f);
	}

	@Test
	public void articleByIdIsFetchedFromItsList() throws Exception {
		AppHost.launch(); // as a push opens it: the app has started and holds the menus
		// Waits up to 60 s for the chain of started activities to reach MainActivity.
		assertNotNull(AppHost.follow(MainActivity.class, 60000));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class);
		// With a_id and at_id instead of contents, the activity must fetch the article; the title
		// check polls because the answer arrives later.
		intent.putExtra("a_id", 108);
		intent.putExtra("at_id", 1);
		StrategyActivity a = (StrategyActivity) AppHost.build(intent);
		TextView title = (TextView) a.findViewById(R.id.title_tv);
		assertTrue(AppHost.idleUntil(() -> "法师职业指南：输出手法".equals(title.getText().toString()), 10000));
		// The header shows the name of list at_id 1.
		assertEquals("最新推荐", ((TextView) a.findViewById(R.id.top_center_tv)).getText().toString());
		LinearLayout ed = (LinearLayout) a.findViewById(R.id.ed_ll);
		assertEquals("法师依靠技能连招打出高额伤害。", ((TextView) ed.getChildAt(1)).getText().toString());
		assertTrue(ed.getChildAt(2) instanceof ImageView);
	}

	@Test
	public void bigPictureTurnsOnlyForWidePicturesAndATapCloses() throws Exception {
		StandInServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPicActivity.class);
		intent.putExtra("big", item("img", "", "http://portal.example/pic/s401-1_640x360.png", 640, 360));
		BigPicActivity wide = (BigPicActivity) AppHost.build(intent);
		// 640 by 360 is wider than tall, so landscape is requested; the 200 by 200 picture below
		// must not get landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wide.getRequestedOrientation());
		wide.findViewById(R.id.photo_iv).performClick();
		assertTrue(wide.isFinishing());

		// The same intent is reused with only its big extra replaced.
		intent.putExtra("big", item("img", "", PIC_B, 200, 200));
		BigPicActivity square = (BigPicActivity) AppHost.build(intent);
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, square.getRequestedOrientation());
	}
}
