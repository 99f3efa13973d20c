/*
 * Checks the rules the screens rely on. ReolveHome, ReolveMenuList and ReolveUser are run on
 * hand-built JSON. App.changeTextSize steps a TextView's size. GetHttpData's callback messages and
 * session handling are checked, and MainActivity's tag check. GetHttpData reports to handler on
 * the main looper; the handler copies each message into got, and tests wait with AppHost.idleUntil
 * until got reaches the expected count. Tests that make requests start the server first.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.reolve.ReolveHome;
import com.brivafen.android.gamehelper.reolve.ReolveMenuList;
import com.brivafen.android.gamehelper.reolve.ReolveUser;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.GetHttpData;
import com.brivafen.android.libs.util.PreferencesUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The rules the jobs rest on: parsing, text size, GetHttpData's messages and session, tag check. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the looper recycles msg once handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	/**
	 * Builds one picture entry of a_content_format, with its content, width and height.
	 */
	private static String img(String name, int w, int h) {
		return "{\"type\":\"img\",\"content\":\"" + name + "\",\"width\":" + w + ",\"height\":" + h + "}";
	}

	@Test
	public void homePictureSizesAndPictures() {
		// An article showing three pictures, with text mixed between four picture entries.
		String three = "{\"a_img_show_number\":3,\"a_content_format\":[{\"type\":\"text\",\"content\":\"first\"},"
				+ img("p1", 100, 100) + ",{\"type\":\"text\",\"content\":\"second\"}," + img("p2", 200, 100) + ","
				+ img("p3", 0, 0) + "," + img("p4", 100, 300) + "]}";
		String one = "{\"a_img_show_number\":1,\"a_content_format\":[" + img("y", 300, 100) + "," + img("z", 100, 100)
				+ ",{\"type\":\"text\",\"content\":\"after\"}]}";
		Home home = new ReolveHome().reolve(app, "{\"status\":\"success\",\"page_total\":4,\"article_list\":["
				+ three + "," + one + "]}", 1);
		assertEquals(4, home.getPage_total());
		Strategy s = home.getList().get(0);
		// Only the first three pictures are kept, and p4 is dropped.
		assertEquals(Arrays.asList("p1", "p2", "p3"), Arrays.asList(s.getPic1(), s.getPic2(), s.getPic3()));
		// The size code follows the shape: 100x100 gives 1, 200x100 (wider) gives 2, and 0x0 gives
		// 0.
		assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(s.getPic1_size(), s.getPic2_size(), s.getPic3_size()));
		// The content is the first text entry only; "second" is not added to it.
		assertEquals("first", s.getContent());
		s = home.getList().get(1);
		assertEquals("y", s.getPic1());
		// 300x100 is wider than tall, so it gets 2, like p2.
		assertEquals(2, s.getPic1_size());
		// A one-picture article keeps only pic1, even though z follows.
		assertNull(s.getPic2());
		// Text placed after the pictures still becomes the content.
		assertEquals("after", s.getContent());
	}

	@Test
	public void homeEmptyAndBadAnswers() {
		// An "empty" status gives a Home with an empty list, not null. Non-JSON input gives null.
		Home empty = new ReolveHome().reolve(app, "{\"status\":\"empty\",\"error_message\":\"暂无数据\"}", 2);
		assertEquals("empty", empty.getStatus());
		assertTrue(empty.getList().isEmpty());
		assertNull(new ReolveHome().reolve(app, "<html>", 1));
	}

	@Test
	public void menuListFixedEntriesIconsAndSelection() {
		StringBuilder nav = new StringBuilder();
		for (int i = 0; i <= 6; i++) {
			// Builds 7 nav entries, m0 to m6, with icon indexes 0 to 6.
			nav.append(i == 0 ? "" : ",").append("{\"n_name\":\"m").append(i).append("\",\"n_icon_index\":").append(i).append("}");
		}
		List<Menu> menus = new ReolveMenuList().reolve(app, "{\"status\":\"success\",\"nav\":[" + nav + "]}", 1);
		// The parser adds a fixed first and last entry to the server's 7, making 9.
		assertEquals(9, menus.size());
		assertEquals("返回首页", menus.get(0).getN_name());
		assertEquals("用户设置", menus.get(8).getN_name());
		// Rows 0 and 1 both map to slider_home: the fixed first entry, and m0 with icon index 0.
		int[] icons = { R.drawable.slider_home, R.drawable.slider_home, R.drawable.slider_strategy, R.drawable.slider_notice,
				R.drawable.slider_guide, R.drawable.slider_screenshot, R.drawable.slider_recommend, R.drawable.slider_all,
				R.drawable.slider_user };
		for (int i = 0; i < menus.size(); i++) {
			assertEquals(icons[i], menus.get(i).getN_icon_index());
			// Only the first row starts selected.
			assertEquals(i == 0, menus.get(i).isSelect());
		}
		// An "error" status gives null.
		assertNull(new ReolveMenuList().reolve(app, "{\"status\":\"error\",\"error_message\":\"x\"}", 1));
	}

	@Test
	public void userStatuses() {
		ReolveUser r = new ReolveUser();
		// "success" gives userOut "success". A logout with one message gives "error". The other
		// message, under logout or error, gives null.
		assertEquals("success", r.reolve(app, "{\"status\":\"success\",\"user\":{\"u_id\":3,\"u_mark\":\"m\"}}").getUserOut());
		assertEquals("error", r.reolve(app, "{\"status\":\"logout\",\"error_message\":\"用户不存在\"}").getUserOut());
		assertNull(r.reolve(app, "{\"status\":\"logout\",\"error_message\":\"校验失败\"}"));
		assertNull(r.reolve(app, "{\"status\":\"error\",\"error_message\":\"校验失败\"}"));
	}

	@Test
	public void textSizeStepsBetweenBigNormalAndSmall() {
		TextView t = new TextView(app);
		// The tag holds the current size in sp, 16 at the start. changeTextSize reads and rewrites
		// it.
		t.setTag(16);
		// big gives 18, and a second big stays at 18; small gives 14; norml gives 16. Each step
		// saves its name under "textsize".
		String[] steps = { "big", "big", "small", "big", "norml", "small", "norml" };
		int[] sizes = { 18, 18, 14, 18, 16, 14, 16 };
		for (int i = 0; i < steps.length; i++) {
			App.changeTextSize(steps[i], Arrays.asList(t));
			assertEquals(steps[i], sizes[i], t.getTag());
			assertEquals(steps[i], PreferencesUtils.getPreferences(app, "textsize"));
		}
		// getTextSize returns pixels, so 16 sp is converted with the display metrics before
		// comparing.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, app.getResources().getDisplayMetrics());
		assertEquals(px, t.getTextSize(), 0.01f);
	}

	@Test
	public void getHttpDataOfflineAndFailureGiveNullObj() throws Exception {
		StandInServer.start();
		List<NameValuePair> unknown = new ArrayList<NameValuePair>();
		unknown.add(new BasicNameValuePair("do", "nothing")); // the stats server answers 404
		// This request fails at the server, and the next one is made while offline. Both must come
		// back with their what and arg1 and a null obj.
		GetHttpData.getInstance().getData(app, handler, ConstantUtil.UPDATE_VERSION, 2, unknown);
		assertTrue(AppHost.idleUntil(() -> got.size() == 1, 30000));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once the active network reads as disconnected, the failure message must arrive within 5
		// s.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		GetHttpData.getInstance().getData(app, handler, ConstantUtil.MENU, 3, null);
		assertTrue(AppHost.idleUntil(() -> got.size() == 2, 5000));
		int[][] whatPage = { { ConstantUtil.UPDATE_VERSION, 2 }, { ConstantUtil.MENU, 3 } };
		for (int i = 0; i < 2; i++) {
			assertEquals(whatPage[i][0], got.get(i).what);
			assertEquals(whatPage[i][1], got.get(i).arg1);
			assertNull(got.get(i).obj);
		}
	}

	@Test
	public void sessionKeptFromTheFirstTokenAnswerOnly() throws Exception {
		StandInServer.start();
		// The session is cleared so that the first TOKEN answer sets it.
		app.setSessionID(null);
		GetHttpData.getInstance().getData(app, handler, ConstantUtil.TOKEN, 1, null);
		assertTrue(AppHost.idleUntil(() -> got.size() == 1, 30000));
		assertNotNull(got.get(0).obj);
		String session = app.getSessionID();
		// The first answer yields a session of the form PHPSESSID=<hex digits>.
		assertTrue(session, session.matches("PHPSESSID=[0-9a-f]+"));
		// Once a session is set, a later answer must not replace it.
		app.setSessionID("PHPSESSID=kept");
		GetHttpData.getInstance().getData(app, handler, ConstantUtil.TOKEN, 1, null);
		assertTrue(AppHost.idleUntil(() -> got.size() == 2, 30000));
		assertEquals("PHPSESSID=kept", app.getSessionID());
	}

	@Test
	public void tagAndAliasCheck() {
		// The activity is only built, not created, since the check needs no lifecycle.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// Han characters, letters, digits, "_" and "-" pass.
		for (String ok : new String[] { "刀塔_tag-01", "" }) {
			assertTrue(ok, main.isValidTagAndAlias(ok));
		}
		// Spaces, "!", "#" and "." are rejected.
		for (String bad : new String[] { "a b", "tag!", "标签#", "x.y" }) {
			assertFalse(bad, main.isValidTagAndAlias(bad));
		}
	}
}
