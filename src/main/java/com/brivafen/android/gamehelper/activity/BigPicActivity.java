/*
 * Shows one picture full screen from the StrategyContent passed under the "big" extra, loading its
 * content URL into a zoomable PhotoView through the inherited bitmapUtils and bitmapDisplayConfig.
 * Orientation is chosen from the picture's width and height before the image is shown, and a tap
 * on the image closes the screen with a fade.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * @TODO: 查看大图
 */
public class BigPicActivity extends BaseActivity implements View.OnClickListener{
	String TAG="BigPicActivity";
	private LinearLayout photo_ll;
	private PhotoView photo_iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题其实这个方法要在setContentView之前被调用，否则会出错
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.big_pic);
		// Precondition: the launching Intent carries a StrategyContent under "big"; its content is
		// the image URL and its width and height pick the orientation.
		StrategyContent mStrategyContent=(StrategyContent) this.getIntent().getSerializableExtra("big");
		// Strict comparison: an 800x800 picture keeps the default orientation, while 1200x800
		// switches to landscape.
		if(mStrategyContent.getWidth()>mStrategyContent.getHeight()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
		photo_iv = (PhotoView) findViewById(R.id.photo_iv);
		bitmapUtils.display(photo_iv, mStrategyContent.getContent(),bitmapDisplayConfig);
		// The tag is the URL plus "photo_iv", the same key imageCallback passes to findViewWithTag
		// to find this view again.
		photo_iv.setTag(mStrategyContent.getContent() + "photo_iv");
		photo_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_iv:
			finish();
			// Called right after finish() so the fade animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Finds the target view inside photo_ll by the URL plus "photo_iv" tag and sets the bitmap,
	 * clearing the image when the bitmap is null or recycled; if no view has that tag, the bitmap
	 * is dropped.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {

		@Override
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback:" + imageUrl);
			ImageView imageView = (ImageView) photo_ll.findViewWithTag(imageUrl + "photo_iv");
		
			if (imageView != null) {
				if (mBitmap != null && !mBitmap.isRecycled()) {

					Log.i(TAG, "imageView" + imageView);
					
					imageView.setImageBitmap(mBitmap);

				} else {
					imageView.setImageBitmap(null);
				}

			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	
	}

}
