/*
 * Feeds a ListView with one picture and one title per Strategy, using screenshot_item rows.
 * getView reuses convertView but looks up its two child views on every call instead of keeping a
 * holder. It then loads getPic1 through the supplied BitmapUtils and tags the picture with its URL
 * plus "listView", the key imageCallback searches listView for.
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
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class ScreenshotAdapter extends BaseAdapter {
	String TAG = "HomeAdapter";

	private LayoutInflater inflater;
	private ListView listView;
	private List<Strategy> mList;
	private Context mContext;
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;
	/**
	 * Finds the ImageView tagged with imageUrl plus "listView" in listView and sets the bitmap, or
	 * clears it if the bitmap is null or recycled. A reused row that now shows another URL is not
	 * found.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {

		@Override
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback" + ":" + imageUrl);
			ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl
					+ "listView");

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

	public ScreenshotAdapter(Context context, List<Strategy> list, ListView listView,
							 BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// Only a null convertView is inflated. Any reused view is expected to come from
		// screenshot_item, so both findViewById calls find their views.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.screenshot_item, null);

		}

		TextView ss_title_tv = (TextView) convertView
				.findViewById(R.id.ss_title_tv);
		ImageView ss_iv = (ImageView) convertView
				.findViewById(R.id.ss_iv);
		// The picture and title are set on every call, so a reused row does not keep the previous
		// item's content.
		bitmapUtils.display(ss_iv, mList.get(position).getPic1(), bitmapDisplayConfig);
		ss_iv.setTag(mList.get(position).getPic1()+"listView");
		ss_title_tv.setText(mList.get(position).getA_title());
		return convertView;

	}

}
