/*
 * Shows a list of pictures in a ListView, one ImageView per row, where each entry's content string
 * is used as the address the picture is loaded from. The caller supplies the BitmapUtils loader
 * and display config, so the cache and decode settings are the caller's. getView reuses recycled
 * rows, tags each row's ImageView with the address plus a fixed suffix, and starts the load. The
 * imageCallback field finds a row's ImageView by that same tag.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class ScreenshotDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ListView listView;
	private List<StrategyContent> mList;
	String TAG = "HomeAdapter";
	private Context mContext;
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	public ScreenshotDetailAdapter(Context context, List<StrategyContent> list,
			ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.mList = list;
		this.mContext = context;
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.screenshot_detail_item,
					null);// 获取布局
		}
		// A recycled row still holds the last entry's tag and picture, so both are reset on every
		// call, not only when the row is first inflated.
		StrategyContent menu = mList.get(position);
		ImageView ss_iv = (ImageView) convertView.findViewById(R.id.ss_iv);
		ss_iv.setTag(menu.getContent() + "image");
		bitmapUtils.display(ss_iv, menu.getContent(),
				bitmapDisplayConfig);
		return convertView;
	}

	/**
	 * Finds the row by the address plus the same suffix getView uses; if no row with that tag is
	 * attached, nothing happens.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback:" + imageUrl);
			ImageView imageView = (ImageView) listView
					.findViewWithTag(imageUrl + "image");
			if (imageView != null) {
				// A null or recycled bitmap clears the view, so the row does not keep showing an
				// earlier entry's picture.
				if (mBitmap != null && !mBitmap.isRecycled()) {
					Log.i(TAG, "imageView" + imageView);
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageBitmap(null);
				}
			}

		}
	};

}
