/*
 * Starts a game download from its address: one ending in .apk is downloaded at once through
 * DownloadMothed, anything else is opened in a hidden WebView whose following navigations decide
 * between downloading and handing off to the system. The state constants mirror DownloadMothed's
 * and add downloadinit.
 */
package com.brivafen.android.libs.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivafen.android.gamehelper.entity.Game;

public class DownloadUtil {
	public static final int downloadinit = -1;
	public static final int downloading = 0;
	public static final int downloadpause = 1;
	public static final int downloaddelete = 2;
	public static final int downloadfinished = 3;
	public static final int downloaderror = 4;
	/**
	 * Action of the local broadcasts DownloadMothed sends; receivers must register for this exact
	 * string.
	 */
	public static String downloadIntent = "com.a07073.download.broadcast";

	public static String TAG = "DownloadUtil";

	public static void download(Context mContext, Game game) {
		if (isApkUrl(mContext, game.getDownUrl())) {
			game.setState(downloading);
			DownloadMothed.getDowloadMothed(mContext).startDownload(
					game.getDownUrl(), game);
			Log.i(TAG, "game.getVersion():" + game.getVersion());
			return;
		} else {
			getRealUrl(mContext, game);
		}
	}

	public static boolean isApkUrl(Context mContext, String url) {
		// Case-sensitive suffix test on the whole address, so a query string after .apk makes it
		// fail; the Context is not used.
		if (url.endsWith(".apk")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 通过WebView跟随跳转，拿到apk地址后开始下载，其他地址交给系统打开
	 * 
	 * @param mContext
	 * @param game
	 * @return
	 */
	public static String getRealUrl(final Context mContext, final Game game) {
		// Must be called on the main thread, as it creates a WebView; the empty string returns at
		// once and the work happens later in the client callbacks.
		Log.i(TAG, "getRealUrl:" + game.getDownUrl());
		WebView def_ww = new WebView(mContext);
		 WebViewClient client = new WebViewClient(){ 
			 @Override 
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Log.i(TAG, "url:"+url);
				 // An .apk address becomes the download address and its last path segment the
				 // name, e.g. a link ending /files/game.apk gives game.apk.
				 if(isApkUrl(mContext, url)){
					 game.setDownUrl(url);
					 if(url.contains("/"))
					 game.setName(url.substring(url.lastIndexOf("/")+1));
					 DownloadMothed.getDowloadMothed(mContext).startDownload(
								url, game);
				 } else {
					 // Other addresses go to whichever app handles ACTION_VIEW for them.
					 Uri uri = Uri.parse(url);
					 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					 mContext.startActivity(intent);
				 }
				 // True keeps the WebView from loading the address itself.
				 return true;
				 } 
			 @Override
			 public void onPageStarted(WebView view, String url,
				 Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
			 }
			 @Override
			 public void onPageFinished(WebView view, String
					 url) {
					 super.onPageFinished(view, url);
				 } 
			 @Override
			 public void onReceivedError(WebView view, int
					 errorCode, String description, String failingUrl) { 
				 super.onReceivedError(view, errorCode, description, failingUrl);
				 } 
			 }; 
			 def_ww.setWebViewClient(client);
		def_ww.loadUrl(game.getDownUrl());
		return "";
	}
}
