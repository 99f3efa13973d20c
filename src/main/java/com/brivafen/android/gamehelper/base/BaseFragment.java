/*
 * Base Fragment that, in onCreate, gets the app-wide image loader and builds its own display
 * config for subclasses.
 */
package com.brivafen.android.gamehelper.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Fragment的基类
 * 
 */
public class BaseFragment extends Fragment {
	/** xUtils图片加载工具 */
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * 初始化加载工具
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化BitmapUtils
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity()
				.getApplicationContext());
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// Two-byte RGB_565 pixels and a screen-size cap keep decoded bitmaps small.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getActivity()));
	}
}
