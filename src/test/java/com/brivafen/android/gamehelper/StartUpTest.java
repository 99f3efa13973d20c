/*
 * Checks start-up from the launcher. The first test gives the shadowed Wi-Fi a fresh MAC address
 * so the app registers a new device. It then checks the stored user mark and that the menus run
 * from 返回首页 to 用户设置. The second test starts offline so WelcomeActivity stops early, then drives
 * its picture callback by hand through loading and failure and still expects MainActivity.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: start-up from the launcher to MainActivity, registering a new device first. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void newDeviceRegistersAndReachesMain() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The first three octets are fixed and the last three come from three System.nanoTime
		// calls, so each run very likely uses an address it has not used before.
		String mac = "02:00:00:" + String.format("%02x:%02x:%02x", System.nanoTime() & 0xff, (System.nanoTime() >> 8) & 0xff, (System.nanoTime() >> 16) & 0xff);
		shadowOf(info).setMacAddress(mac);
		shadowOf(wifi).setConnectionInfo(info);
		AppHost.launch();
		MainActivity main = AppHost.follow(MainActivity.class, 60000);
		assertNotNull(main);
		// The mark is the MD5 of the address with colons removed, upper-cased and followed by
		// game_helper. For example, 02:00:00:3c:2b:1a gives the MD5 of 0200003C2B1Agame_helper.
		assertEquals(MD5Util.MD5(mac.replace(":", "").toUpperCase() + "game_helper"), app.getCurrentUser().getU_mark());
		assertEquals("返回首页", App.menus.get(0).getN_name());
		assertEquals("用户设置", App.menus.get(App.menus.size() - 1).getN_name());
	}

	@Test
	public void welcomePictureThatFailsStillLeadsToMain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // the chain stops at the token
		WelcomeActivity welcome = (WelcomeActivity) AppHost.launch();
		// The network comes back right after launch, so the steps that later lead to MainActivity
		// can reach the network.
		shadowOf(cm).setActiveNetworkInfo(online);
		WelcomeActivity.CustomBitmapLoadCallBack picture = welcome.new CustomBitmapLoadCallBack(
				new RelativeLayout(welcome), new TextView(welcome));
		ImageView logo = new ImageView(welcome);
		String url = "http://portal.example/pic/welcome.png";
		picture.onLoading(logo, url, null, 0, 512); // a length that is not known
		// The failure is the path under test: MainActivity must still be reached within 20 s.
		picture.onLoadFailed(logo, url, null);
		assertNotNull(AppHost.follow(MainActivity.class, 20000));
	}
}
