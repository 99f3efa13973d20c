/*
 * Supplies one process-wide BitmapUtils loader, created on the first request, with its disk cache
 * in a folder on external storage.
 */
package com.brivafen.android.gamehelper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/brivafen/download";

	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		// The second null check inside the lock stops two threads that both saw null from each
		// building a loader.
		if (bitmapUtils == null) {
			synchronized (BitmapUtils.class) {
				if (bitmapUtils == null) {
					// 内存缓存10MB，磁盘缓存50MB
					bitmapUtils = new BitmapUtils(appContext, PATH,
							10 * 1024 * 1024, 50 * 1024 * 1024);
					bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
				}
			}
		}
		return bitmapUtils;
	}
}
