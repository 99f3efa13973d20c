/*
 * Pages through a list of pictures in a ViewPager, building each page on demand and using the
 * entry's content string as the picture address. Each page holds an ImageView and a progress bar;
 * the caller's BitmapUtils loads the picture, and the inner callback sets it and hides the bar.
 * Tapping any picture closes the hosting Activity with a fade, so the context passed in must be an
 * Activity. Pages are added to the container when they are created and removed when the pager
 * destroys them, and the pager uses each page View as its own key object.
 */
package com.brivafen.android.gamehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter implements View.OnClickListener {
	private Context context;
	private List<StrategyContent> piclList;
	private LayoutInflater mInflater;
	private ViewPager viewPager;
	private String TAG = "PicPageAdapter";
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	public ViewPageAdapter(Context context, List<StrategyContent> piclList,
			ViewPager viewPager, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.context = context;
		this.piclList = piclList;
		mInflater = LayoutInflater.from(context);
		this.viewPager = viewPager;
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * A new page is inflated on every call; its progress bar starts visible and is hidden only in
	 * onLoadCompleted.
	 */
	@Override
	public View instantiateItem(ViewGroup container, int position) {

		View mView = mInflater.inflate(R.layout.pic_pager_item, null);
		ImageView image_iv = (ImageView) mView.findViewById(R.id.image_iv);
		ProgressBar loading = (ProgressBar) mView.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		// The tag is the address plus a fixed suffix, and imageCallback searches the pager for
		// exactly this string.
		image_iv.setTag(piclList.get(position).getContent() + "photo_view");
		image_iv.setOnClickListener(this);
		bitmapUtils.display(image_iv, piclList.get(position).getContent(),
				bitmapDisplayConfig, new CustomBitmapLoadCallBack(loading));
		// The adapter adds the page to the container itself; destroyItem later removes the same
		// View.
		container.addView(mView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		return mView;
	}

	@Override
	public int getCount() {
		return piclList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page View itself as the key object.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		// Throws ClassCastException if the adapter was built with a context that is not an
		// Activity.
		Activity activity = (Activity) context;
		activity.finish();
		// Called after finish so that the closing transition uses the fade animations.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Each page gets its own instance holding that page's progress bar, so a finished load hides
	 * only its own bar.
	 */
	public class CustomBitmapLoadCallBack extends
			SimpleBitmapLoadCallBack<ImageView> {
		private ProgressBar progressBar;

		public CustomBitmapLoadCallBack(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			super.onLoading(container, uri, config, total, current);
			// Percentage, e.g. 512 of 2048 bytes logs 25; an unknown length (total 0) logs none.
			if (total > 0) {
				Log.i(TAG, "onLoading..." + (int) (100 * current / total));
			}
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			Log.i(TAG, "onLoadFailed");
		}

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
			Log.i(TAG, "onLoadStarted");
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// Sets the decoded bitmap on the page's ImageView before the bar is hidden.
			container.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing if the bitmap is null or recycled, or if no attached page has the address plus
	 * the photo_view suffix as its tag.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback:" + imageUrl);
			if (mBitmap != null && !mBitmap.isRecycled()) {
				ImageView imageView = (ImageView) viewPager
						.findViewWithTag(imageUrl + "photo_view");
				Log.i(TAG, "imageView" + imageView);
				if (imageView != null) {
					imageView.setImageBitmap(mBitmap);
				}
			}
		}
	};
}
