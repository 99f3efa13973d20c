/*
 * Feeds a ListView with Strategy rows, each drawn in one of two layouts chosen per item: one
 * picture with a title and content, or a title over three pictures side by side. The constructor
 * works out one picture size from the screen width and dimension resources. getView applies that
 * size through setWith or setWith3, then hands each picture URL to the supplied BitmapUtils. Rows
 * are recycled through a HomeViewHolder kept in the view's tag, and each single picture is tagged
 * with its URL plus "listView", the key that imageCallback searches listView for.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.viewholder.HomeViewHolder;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	String TAG = "HomeAdapter";

	private LayoutInflater inflater;
	private ListView listView;
	private List<Strategy> mList;
	private Context mContext;
	/**
	 * Picture width in pixels, shared by every picture in both layouts and set once in the
	 * constructor; height below is shared the same way.
	 */
	private int width;
	private int height;
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;
	/**
	 * Finds the ImageView tagged with imageUrl plus "listView" inside listView, so a row that has
	 * since been reused for another URL is not found and is left alone. A null or recycled bitmap
	 * clears the image instead of drawing it.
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

	public HomeAdapter(Context context, List<Strategy> list, ListView listView,
			BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		mList = list;
		this.mContext = context;
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		Resources mResources = context.getResources();
		// Worked example: with App.width at 1080 px and this dimension at 30 px, width = (1080 -
		// 120) / 3 = 320 px, and integer division drops any remainder.
		int offest = (int) mResources.getDimension(R.dimen.dimen_10dp);
		// 三张图片一行，左右及图片之间共4个间距
		width = (App.width - offest * 4) / 3;
		// Height comes straight from a resource and does not follow the computed width, so
		// pictures keep no fixed aspect ratio across screens.
		height = (int) mResources.getDimension(R.dimen.dimen_80dp);
		Log.i(TAG, "width:" + width);
		Log.i(TAG, "height:" + height);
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
		HomeViewHolder viewHolder;
		// A new row inflates home_item and stores its holder in the tag. A recycled row gets its
		// holder back from the tag, which works because every row passed back here was made by
		// this branch.
		if (convertView == null) {
			viewHolder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.home_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeViewHolder) convertView.getTag();
		}

		// These lookups run on every call, so the holder's fields point into this convertView
		// whether it is new or recycled.
		viewHolder.onr_rl = (RelativeLayout) convertView
				.findViewById(R.id.one_rl);
		viewHolder.name_tv = (TextView) convertView
				.findViewById(R.id.name_tv);
		viewHolder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		viewHolder.pic_iv = (ImageView) convertView
				.findViewById(R.id.pic_iv);

		viewHolder.three_rl = (RelativeLayout) convertView
				.findViewById(R.id.three_rl);
		viewHolder.name3_tv = (TextView) convertView
				.findViewById(R.id.name3_tv);
		viewHolder.pic31_iv = (ImageView) convertView
				.findViewById(R.id.pic31_iv);
		viewHolder.pic32_iv = (ImageView) convertView
				.findViewById(R.id.pic32_iv);
		viewHolder.pic33_iv = (ImageView) convertView
				.findViewById(R.id.pic33_iv);


		// Any value other than 1, including 0, takes the three-picture layout. Both branches set
		// the visibility of both layouts, because a recycled row may last have been drawn by the
		// other branch.
		if (mList.get(position).getA_img_show_number() == 1) {
			viewHolder.onr_rl.setVisibility(View.VISIBLE);
			viewHolder.three_rl.setVisibility(View.GONE);
			setWith(viewHolder.pic_iv);
			bitmapUtils.display(viewHolder.pic_iv, mList.get(position).getPic1(), bitmapDisplayConfig);
			// The URL-based tag is what imageCallback matches on; the three-picture views get no
			// such tag.
			viewHolder.pic_iv.setTag(mList.get(position).getPic1() + "listView");
			viewHolder.name_tv.setText(mList.get(position).getA_title());
			viewHolder.content_tv.setText(mList.get(position).getContent());

		} else {
			viewHolder.onr_rl.setVisibility(View.GONE);
			viewHolder.three_rl.setVisibility(View.VISIBLE);
			setWith3(viewHolder.pic31_iv, viewHolder.pic32_iv,
					viewHolder.pic33_iv);
			bitmapUtils.display(viewHolder.pic31_iv, mList.get(position).getPic1(), bitmapDisplayConfig);
			bitmapUtils.display(viewHolder.pic32_iv, mList.get(position).getPic2(), bitmapDisplayConfig);
			bitmapUtils.display(viewHolder.pic33_iv, mList.get(position).getPic3(), bitmapDisplayConfig);
			// The three-picture layout shows only the title, and getPic2 and getPic3 are loaded
			// only in this branch.
			viewHolder.name3_tv.setText(mList.get(position).getA_title());


		}


		return convertView;

	}

	// 设置一个图片大小
	private void setWith(ImageView iv) {

		// These are RelativeLayout params, so pic_iv must sit directly inside a RelativeLayout in
		// home_item. Any layout rules from the XML are replaced by these new params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		iv.setLayoutParams(params);

	}

	// 设置3个图片大小
	private void setWith3(ImageView iv1, ImageView iv2, ImageView iv3) {
		// Outer margins of 10dp and inner margins of 5dp on each side give four gaps of 10dp in
		// all. This matches the four offsets subtracted in the constructor, so the three pictures
		// and their margins fill App.width apart from the division remainder.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				width, height);
		params1.setMargins(
				(int) mContext.getResources().getDimension(R.dimen.dimen_10dp),
				0,
				(int) mContext.getResources().getDimension(R.dimen.dimen_5dp),
				0);
		iv1.setLayoutParams(params1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				width, height);
		params2.setMargins(
				(int) mContext.getResources().getDimension(R.dimen.dimen_5dp),
				0,
				(int) mContext.getResources().getDimension(R.dimen.dimen_5dp),
				0);
		iv2.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				width, height);
		params3.setMargins(
				(int) mContext.getResources().getDimension(R.dimen.dimen_5dp),
				0,
				(int) mContext.getResources().getDimension(R.dimen.dimen_10dp),
				0);
		iv3.setLayoutParams(params3);

	}

	/**
	 * Runs only for a newly inflated row, before its holder is stored in the tag.
	 */
	private void initItemView(HomeViewHolder viewHolder, View convertView) {
		viewHolder.onr_rl = (RelativeLayout) convertView
				.findViewById(R.id.one_rl);
		viewHolder.name_tv = (TextView) convertView
				.findViewById(R.id.name_tv);
		viewHolder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		viewHolder.pic_iv = (ImageView) convertView
				.findViewById(R.id.pic_iv);

		viewHolder.three_rl = (RelativeLayout) convertView
				.findViewById(R.id.three_rl);
		viewHolder.name3_tv = (TextView) convertView
				.findViewById(R.id.name3_tv);
		viewHolder.pic31_iv = (ImageView) convertView
				.findViewById(R.id.pic31_iv);
		viewHolder.pic32_iv = (ImageView) convertView
				.findViewById(R.id.pic32_iv);
		viewHolder.pic33_iv = (ImageView) convertView
				.findViewById(R.id.pic33_iv);

	}

}
