/*
 * Base Activity that, in onCreate, gets the app-wide image loader and builds a display config for
 * subclasses to hand to their adapters.
 */
package com.brivafen.android.gamehelper.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Activity的基类
 * 
 */
public class BaseActivity extends InstrumentedActivity {
	/** xUtils图片加载工具 */
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化BitmapUtils
		bitmapUtils = BitmapHelp.getBitmapUtils(this.getApplicationContext());
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 uses two bytes per pixel instead of four and drops alpha; the max size limits
		// decoded bitmaps to the screen dimensions.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
	}
}
