/*
 * Shows downloadable Game entries in a ListView, each with a name, type, size, rounded icon,
 * progress bar and a download/pause button. getView binds a row from its Game and attaches a Down
 * listener to the button. Down flips the Game between DownloadMothed.downloading and
 * downloadpause, starts or pauses the transfer through DownloadUtil and DownloadMothed, and
 * updates the same row's views at once. State and progress are read back from the Game objects on
 * every redraw. The time field is shared by all Down listeners, so the half-second click guard
 * applies across rows.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MyDialog;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.viewholder.GameViewHolder;
import com.brivafen.android.libs.download.DownloadMothed;
import com.brivafen.android.libs.download.DownloadUtil;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	String TAG = "RecommendAdapter";
	private LayoutInflater inflater;
	private List<Game> list;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ListView listView;
	/**
	 * Time in milliseconds of the last accepted click on any row; the starting 0 lets the first
	 * click through.
	 */
	private long time = 0;
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;
	/**
	 * Finds the ImageView tagged with imageUrl plus "listView" in listView, and sets the bitmap or
	 * clears it if the bitmap is null or recycled. A reused row now showing another URL is not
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

	public RecommendAdapter(Context context, List<Game> list, ListView listView,
			BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.list = list;
		this.mContext = context;
		this.imageLoader = ImageLoader.getInstance();
		// Icons go through Universal Image Loader rather than the passed BitmapUtils. They are
		// scaled exactly to the view, show down_icon while loading, are cached in memory and on
		// disc, and are drawn with a 15 px corner radius.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(R.drawable.down_icon).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(15)).build();
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.e(TAG, "notifyDataSetChanged");
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		Log.e(TAG, "notifyDataSetInvalidated");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GameViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GameViewHolder();
			convertView = inflater.inflate(R.layout.down_item, null);
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.type_tv = (TextView) convertView
					.findViewById(R.id.type_tv);
			viewHolder.capacity_tv = (TextView) convertView
					.findViewById(R.id.capacity_tv);

			viewHolder.icon_iv = (ImageView) convertView
					.findViewById(R.id.icon_iv);
			viewHolder.down_btn = (ImageButton) convertView
					.findViewById(R.id.down_ib);
			viewHolder.detail_ll = (LinearLayout) convertView
					.findViewById(R.id.detail_ll);
			viewHolder.progress_ll = (LinearLayout) convertView
					.findViewById(R.id.progress_ll);
			viewHolder.def_pb = (ProgressBar) convertView
					.findViewById(R.id.def_pb);
			viewHolder.progress_tv = (TextView) convertView
					.findViewById(R.id.progress_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GameViewHolder) convertView.getTag();
		}
		viewHolder.name_tv.setText(list.get(position).getName());
		viewHolder.type_tv.setText(list.get(position).getType());
		viewHolder.capacity_tv.setText(list.get(position).getCapacity());
		// This tag is overwritten on the next line, so the icon ends up tagged with its URL plus
		// "listView", the key imageCallback searches for.
		viewHolder.icon_iv.setTag(list.get(position).getIcon());
		final ImageView icon_iv = viewHolder.icon_iv;
		icon_iv.setTag(list.get(position).getIcon() + "listView");
		imageLoader.displayImage(list.get(position).getIcon(),
				icon_iv, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
		// The same getProgress value feeds both the bar and the label; a value of 42 shows as
		// "42%".
		viewHolder.def_pb.setProgress(list.get(position).getProgress());
		viewHolder.progress_tv.setText(list.get(position).getProgress() + "%");
		// A new Down is made on every bind, so a recycled row's button acts on the current
		// position and holder.
		viewHolder.down_btn.setOnClickListener(new Down(position, viewHolder));
		// Visibility and button icon are set for setupState 0 and 2, the two states that the
		// button toggles (see Down). For any other value, the row is left as it is.
		switch (list.get(position).getSetupState()) {

			case 0:
			case 2:
				// A downloading item shows the progress and the pause icon. Any other state
				// shows the details and the download icon.
				if (list.get(position).getState() == DownloadMothed.downloading) {
					viewHolder.detail_ll.setVisibility(View.GONE);
					viewHolder.progress_ll.setVisibility(View.VISIBLE);
					viewHolder.down_btn.setBackgroundResource(R.drawable.pause);

				} else {
					viewHolder.detail_ll.setVisibility(View.VISIBLE);
					viewHolder.progress_ll.setVisibility(View.GONE);
					viewHolder.down_btn
							.setBackgroundResource(R.drawable.download);
				}
				break;

			default:
				break;
		}

		return convertView;

	}

	/**
	 * Click handler for one row's button, holding the row's position and its holder as they were
	 * when the row was bound.
	 */
	public class Down implements View.OnClickListener {
		int index;
		GameViewHolder viewHolder;

		Down(int index, GameViewHolder viewHolder) {
			this.index = index;
			this.viewHolder = viewHolder;

		}

		@Override
		public void onClick(View v) {

			// 500毫秒内的重复点击不处理
			long diff = System.currentTimeMillis() - time;
			// Example: a click 300 ms after the last accepted one gives diff 300 and is dropped.
			// time is reset only by an accepted .apk click, so clicks that end in the error dialog
			// are not throttled.
			if (diff >= 500) {
				String url = list.get(index).getDownUrl();
				// Only a URL ending in .apk can start or pause a download; any other URL shows a
				// MyDialog error instead.
				if(url.endsWith(".apk")){
					time = System.currentTimeMillis();
					int state = list.get(index).getState();
					Log.i(TAG, "点击状态：" + state);
					Log.i(TAG, "点击game：" + list.get(index));
					int setupState = list.get(index).getSetupState();
					// As in getView, only setupState 0 and 2 act on a click; other values stop
					// after the logging above.
					switch (setupState) {
						case 0:
						case 2:
							// getView reads getState, so setting the state here keeps the row
							// looking the same after any later redraw.
							if (state == DownloadMothed.downloading) {
								viewHolder.down_btn
										.setBackgroundResource(R.drawable.download);
								list.get(index).setState(DownloadMothed.downloadpause);
								DownloadMothed.getDowloadMothed(mContext)
										.pauseDownload(url);
								viewHolder.detail_ll.setVisibility(View.VISIBLE);
								viewHolder.progress_ll.setVisibility(View.GONE);
							} else {
								viewHolder.detail_ll.setVisibility(View.GONE);
								viewHolder.progress_ll.setVisibility(View.VISIBLE);
								// The Game is marked as downloading before DownloadUtil.download
								// receives it, so the download call sees the new state.
								list.get(index).setState(DownloadMothed.downloading);
								DownloadUtil.download(mContext, list.get(index));
								Log.i(TAG, "url:" + url);
								viewHolder.down_btn
										.setBackgroundResource(R.drawable.pause);
							}

							break;

						default:
							break;
					}
				}else{
					new MyDialog(mContext,"wrong", "下载地址获取失败","请稍后再试或反馈意见").createDialog();
				}
			}
		}

	}




}
