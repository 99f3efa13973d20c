/*
 * Robolectric tests of DownStatistics and GetNetData. setUp starts StandInServer and installs a
 * main-looper Handler that stores a copy of each message under its what. Each request kind
 * therefore leaves one entry in got, and a later message with the same what replaces the earlier
 * one. The tests idle the main looper through AppHost until the expected number of entries is
 * there, then inspect obj and arg1.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Subject;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.gamehelper.webdata.GetNetData;
import com.brivafen.android.libs.download.DownStatistics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Job 15 (download statistics) and job 16 (the second data path, GetNetData). */
@RunWith(RobolectricTestRunner.class)
public class DataPathTest {
	private Context app;
	/**
	 * Copies are kept because the looper recycles a Message after handleMessage returns.
	 */
	private final Map<Integer, Message> got = new HashMap<Integer, Message>();
	private Handler handler;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.put(msg.what, Message.obtain(msg));
			}
		};
	}

	@Test
	public void statisticsPostsAndReturnsTheCountPerUrl() throws Exception {
		Game game = new Game();
		game.setId(1);
		game.setName("屠龙传说");
		// The nanoTime query makes the url new on each run, so its count starts at 1 and the loop
		// can expect 1 and then 2.
		game.setDownUrl("http://portal.example/files/tulong.apk?t=" + System.nanoTime());
		for (int n = 1; n <= 2; n++) {
			// downByUrl returns its answer as a string, which is parsed here as JSON.
			JSONObject answer = new JSONObject(new DownStatistics().downByUrl(app, game, 1));
			assertEquals("success", answer.getString("status"));
			assertEquals(game.getDownUrl(), answer.getString("downurl"));
			assertEquals(n, answer.getInt("count"));
		}
	}

	@Test
	public void getDataFetchesAndParsesEachKind() throws Exception {
		List<NameValuePair> home = new ArrayList<NameValuePair>();
		home.add(new BasicNameValuePair("g_id", ConstantUtil.GAME_ID));
		List<NameValuePair> recommend = new ArrayList<NameValuePair>();
		recommend.add(new BasicNameValuePair("grst_id", "2"));
		// The four requests go out together and each answers with its own what, so the wait below
		// is for four entries.
		GetNetData.getData(app, handler, ConstantUtil.MAINMSG, 1, null);
		GetNetData.getData(app, handler, ConstantUtil.MENU, 1, null);
		// Page 2 goes in as the page argument and must come back in arg1.
		GetNetData.getData(app, handler, ConstantUtil.HOME, 2, home);
		GetNetData.getData(app, handler, ConstantUtil.RECOMMEND, 1, recommend);
		assertTrue(AppHost.idleUntil(() -> got.size() == 4, 30000));

		// Each obj arrives already parsed into its kind's type: LoginMsg, a List of Menu, Home, or
		// Subject.
		LoginMsg msg = (LoginMsg) got.get(ConstantUtil.MAINMSG).obj;
		assertEquals(59, msg.getG_id());
		assertEquals("http://portal.example/pic/top_640x300.png", msg.getG_top_picture());
		List<Menu> menus = (List<Menu>) got.get(ConstantUtil.MENU).obj;
		assertEquals(7, menus.size());
		assertEquals("返回首页", menus.get(0).getN_name());
		assertEquals("新手攻略", menus.get(1).getN_name());
		assertEquals("用户设置", menus.get(6).getN_name());
		Home page2 = (Home) got.get(ConstantUtil.HOME).obj;
		assertEquals(2, got.get(ConstantUtil.HOME).arg1);
		assertEquals(5, page2.getList().size());
		assertEquals(106, page2.getList().get(0).getA_id());
		assertEquals(5, page2.getPage_total());
		Subject games = (Subject) got.get(ConstantUtil.RECOMMEND).obj;
		assertEquals(2, games.getPage_total());
		assertEquals("屠龙传说", games.getList().get(0).getName());
		// The listed url has no query part, unlike the url the statistics test builds.
		assertEquals("http://portal.example/files/tulong.apk", games.getList().get(0).getDownUrl());
	}

	@Test
	public void offlineGivesTheSameWhatAndPageWithNullObj() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reporting a disconnected wifi network as the active one makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		GetNetData.getData(app, handler, ConstantUtil.HOME, 3, null);
		// Offline still produces an answer within 5 s, with the same what, the page in arg1, and a
		// null obj.
		assertTrue(AppHost.idleUntil(() -> got.size() == 1, 5000));
		assertEquals(3, got.get(ConstantUtil.HOME).arg1);
		assertNull(got.get(ConstantUtil.HOME).obj);
	}
}
