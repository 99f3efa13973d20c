/*
 * Shows image load progress in a static layout that other code assigns to refreshView.
 * refreshProgress finds a ProgressWheel and a TextView inside that layout and updates both, and it
 * logs an error when no layout is set.
 */
package com.brivafen.android.libs.util.GetNetImage;

import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.libs.widget.ProgressWheel;

/**
 * ImageProxy
 * 图片加载进度刷新类
 *
 */
public class ImageProxy {
	public static RelativeLayout refreshView;

	/**
	 * 刷新等待界面 《两个》
	 * */
	public static void refreshProgress(String url, int progress) {
		if (refreshView != null) {
			ProgressWheel pw_two = (ProgressWheel) refreshView
					.findViewById(R.id.progressBarTwo);
			TextView progress_tv = (TextView) refreshView
					.findViewById(R.id.progress_tv);
			// If the layout lacks either view, nothing is updated.
			if (pw_two != null && progress_tv != null) {
				progress_tv.setText(progress + "%");
				// Converts a 0–100 percent to degrees with integer math, so 50 gives 180 and 33
				// gives 118.
				pw_two.setProgress(progress * 360 / 100);
				Log.i("ImageProxy", "刷新图片进度 :" + progress);
			}
		} else {
			Log.e("ImageProxy", "refreshView==null");
		}
	}

}
