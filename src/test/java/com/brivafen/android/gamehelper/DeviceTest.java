/*
 * Checks two device helpers under Robolectric. BitmapUtil.downloadBitmap fetches a picture over
 * HTTP, decodes it and saves it under BitmapHelp.PATH, named by the MD5 of its URL plus ".png".
 * MobileInfoUtil reads the Wi-Fi MAC and the telephony device id, whose values are first planted
 * through Robolectric shadows.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.libs.util.GetNetImage.BitmapUtil;
import com.brivafen.android.libs.util.MD5Util;
import com.brivafen.android.libs.util.MobileInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

/** Job 18 (picture download) and job 19 (device info). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Robolectric's application for the test; the helpers read its system services, whose shadows
	 * the test sets beforehand.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pictureIsDownloadedDecodedAndSaved() {
		StandInServer.start();
		String url = "http://portal.example/pic/device_120x80.png";
		// The expected name is built from the URL's MD5. Deleting the file first means the later
		// length check proves this run wrote it.
		File saved = new File(BitmapHelp.PATH, MD5Util.MD5(url) + ".png");
		saved.delete();
		Bitmap bitmap = BitmapUtil.downloadBitmap(url);
		// The decoded size must match the 120x80 named in the URL.
		assertEquals(120, bitmap.getWidth());
		assertEquals(80, bitmap.getHeight());
		assertTrue(saved.length() > 0);

		String bad = "http://portal.example/pic/no-such-picture.png";
		// A picture that cannot be fetched gives null and leaves no file under its name.
		assertNull(BitmapUtil.downloadBitmap(bad));
		assertFalse(new File(BitmapHelp.PATH, MD5Util.MD5(bad) + ".png").exists());
	}

	@Test
	public void macWithoutColonsAndDeviceId() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
		shadowOf(wifi).setConnectionInfo(info);
		// Wi-Fi is off before reading, so the check below shows that the helper restores the state
		// it found.
		wifi.setWifiEnabled(false);
		// The colons are stripped: "02:1a:2b:3c:4d:5e" becomes "021a2b3c4d5e".
		assertEquals("021a2b3c4d5e", MobileInfoUtil.getMac(app));
		assertFalse(wifi.isWifiEnabled()); // switched on to read it, then back off
		// With Wi-Fi already on, the same MAC comes back and Wi-Fi stays on.
		wifi.setWifiEnabled(true);
		assertEquals("021a2b3c4d5e", MobileInfoUtil.getMac(app));
		assertTrue(wifi.isWifiEnabled());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("866123456789012");
		assertEquals("866123456789012", MobileInfoUtil.getImei(app));
	}
}
