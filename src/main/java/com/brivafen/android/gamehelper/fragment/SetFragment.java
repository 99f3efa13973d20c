/*
 * Settings screen with three rows: text size, cache cleaning and feedback. Tapping a row header
 * toggles its panel; the flags textSizeFlag and cleanFlag record whether the next tap opens or
 * closes the panel. Choosing a size marks one of three icons and stores the choice under the
 * "textsize" preference, which setTS reads back when the view is built. Opening the cache panel
 * starts a clean: a timer posts message 300 to mHandler, which lists the files in BitmapHelp.PATH
 * and passes them to a worker thread. That thread deletes the files and reports progress to the
 * handler as message 200.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.FeedBackActivity;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SetFragment extends BaseFragment implements View.OnClickListener {

	String TAG = "SetFragment";

	private LinearLayout set_text_size;
	private LinearLayout set_cache;
	private LinearLayout text_size_ll;
	private LinearLayout cache_clean_ll;

	String title;
	private Context mContext;
	private ProgressBar clean_pb;

	private LinearLayout feed_back_ll;
	/**
	 * true means the panel is hidden, so the next header tap shows it.
	 */
	private boolean textSizeFlag = true;
	private boolean cleanFlag = true;
	private LinearLayout big_ll;
	private LinearLayout small_ll;
	private ImageView big_iv;
	private ImageView small_iv;
	private LinearLayout nor_ll;
	private ImageView nor_iv;
	private LinearLayout clean_success_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.set, container, false);
		initUI(view);
		return view;
	}

	/**
	 * 初始化ui
	 * 
	 * @param view
	 */
	private void initUI(View view) {

		// 设置大小字体
		set_text_size = (LinearLayout) view.findViewById(R.id.set_text_size);
		text_size_ll = (LinearLayout) view.findViewById(R.id.text_size_ll);

		feed_back_ll = (LinearLayout) view.findViewById(R.id.feed_back_ll);

		// 清理缓存
		set_cache = (LinearLayout) view.findViewById(R.id.set_cache);
		cache_clean_ll = (LinearLayout) view.findViewById(R.id.cache_clean_ll);
		clean_success_ll = (LinearLayout) view
				.findViewById(R.id.clean_success_ll);
		clean_pb = (ProgressBar) view.findViewById(R.id.clean_pb);

		set_cache.setOnClickListener(this);
		set_text_size.setOnClickListener(this);

		feed_back_ll.setOnClickListener(this);

		big_ll = (LinearLayout) view.findViewById(R.id.big_ll);
		small_ll = (LinearLayout) view.findViewById(R.id.small_ll);
		nor_ll = (LinearLayout) view.findViewById(R.id.nor_ll);

		big_ll.setOnClickListener(this);
		small_ll.setOnClickListener(this);
		nor_ll.setOnClickListener(this);

		big_iv = (ImageView) view.findViewById(R.id.big_iv);
		small_iv = (ImageView) view.findViewById(R.id.small_iv);
		nor_iv = (ImageView) view.findViewById(R.id.nor_iv);

		// Sets the check icons from the saved choice as soon as the views exist.
		setTS();
	}

	private void setTS() {

		String textsize = PreferencesUtils.getPreferences(
				getActivity(), "textsize");

		// Only "big" and "small" change the icons; any other stored value leaves the icons as the
		// layout defines them.
		if (textsize.equals("big")) {

			big_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_select));
			small_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_null));

		} else if (textsize.equals("small")) {

			big_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_select));
			nor_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_null));

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.set_text_size:

			if (textSizeFlag) {
				text_size_ll.setVisibility(View.VISIBLE);
				textSizeFlag = false;
			} else {
				text_size_ll.setVisibility(View.GONE);
				textSizeFlag = true;
			}

			break;

		case R.id.set_cache:

			// Every opening of the panel starts a new clean; closing the panel leaves the switch
			// at the break below and skips the cleaning code.
			if (cleanFlag) {
				cache_clean_ll.setVisibility(View.VISIBLE);
				cleanFlag = false;
				clean_pb.setVisibility(View.VISIBLE);
				clean_success_ll.setVisibility(View.GONE);
			} else {
				cache_clean_ll.setVisibility(View.GONE);
				cleanFlag = true;
				break;
			}

			String path = BitmapHelp.PATH;

			File file = new File(path);

			// If the cache directory is missing there is nothing to clean, and success shows at once.
			if (file.exists() && file.isDirectory()) {

				final Timer timer = new Timer();
				// The 700 ms delay lets the progress bar show briefly. The task sends message 300
				// and then cancels itself and the timer, so it runs only once and the thread ends.
				timer.schedule(new TimerTask() {
					public void run() {
						// 缓存目录存在，通知开始清理
						Message message = mHandler
								.obtainMessage(300);
						mHandler.sendMessage(message);
						this.cancel();
						timer.cancel();
					}
				}, 700);
			} else {
				clean_pb.setVisibility(View.GONE);
				clean_success_ll.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.feed_back_ll:

			Intent intent = new Intent();
			intent.setClass(mContext, FeedBackActivity.class);
			startActivity(intent);

			((Activity) mContext).overridePendingTransition(R.anim.open_next,
					R.anim.close_main);

			break;

		// Each size option hides the panel and sets the flag back to true, so the next header tap
		// reopens it. It also marks its own icon and saves its value.
		case R.id.big_ll:

			text_size_ll.setVisibility(View.GONE);
			textSizeFlag = true;

			big_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_select));
			small_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_null));

			PreferencesUtils.setPreferences(getActivity(), "textsize", "big");

			break;

		case R.id.nor_ll:

			text_size_ll.setVisibility(View.GONE);
			textSizeFlag = true;

			big_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_select));

			// The value is stored under the spelling "norml", which setTS does not test for, so
			// the icons stay as the layout defines them.
			PreferencesUtils.setPreferences(getActivity(), "textsize", "norml");

			break;

		case R.id.small_ll:

			text_size_ll.setVisibility(View.GONE);
			textSizeFlag = true;

			big_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_select));
			nor_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.yes_null));

			PreferencesUtils.setPreferences(getActivity(), "textsize", "small");

			break;

		}

	}

	/**
	 * The handler is created on the fragment's thread, so the timer and worker threads touch the
	 * views only through the messages they post here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 300:

				String path = BitmapHelp.PATH;

				File file = new File(path);

				File[] imageFiles = file.listFiles();

				int lenth = imageFiles.length;

				// An empty directory finishes at once, with no worker thread.
				if (lenth == 0) {
					clean_pb.setProgress(100);
					clean_pb.setVisibility(View.GONE);
					clean_success_ll.setVisibility(View.VISIBLE);
					Log.e(TAG, "没文件");
				} else {

					// 异步删除文件
					cleanCache(lenth, imageFiles);
				}

				break;

			case 200:

				int p = msg.arg1;

				// Progress values of 1 or less only leave the bar unchanged, and 100 swaps the bar
				// for the success row.
				if (p > 1 && p < 100) {
					clean_pb.setProgress(p);
				} else if (p == 100) {

					clean_pb.setVisibility(View.GONE);
					clean_success_ll.setVisibility(View.VISIBLE);
				}

				break;

			}
		}
	};

	private void cleanCache(final int lenth, final File[] imageFiles) {

		new Thread() {
			@Override
			public void run() {
				// Starting at -1 means the first percentage is always reported, even 0.
				int lastPercent = -1;

				Log.e(TAG, "lenth:" + lenth);

				// Counting from 1 makes i * 100 / lenth reach 100 on the last entry. With 3 files
				// the values are 33, 66 and 100. With 250 files the first two entries both give 0,
				// so only one message goes out for them.
				for (int i = 1; i <= lenth; i++) {

					File imageFile = imageFiles[i - 1];

					// Subdirectories are skipped and not deleted, and they send no progress
					// message.
					if (imageFile.exists() && imageFile.isFile()) {

						boolean deleted = imageFile.delete();

						int p = i * 100 / lenth;

						// report each percentage step only once
						if (deleted && lastPercent != p) {

							Log.e(TAG, "p:" + p);

							Message message = mHandler.obtainMessage();
							message.what = 200;
							message.arg1 = p;
							mHandler.sendMessage(message);
							lastPercent = p;
						}
					}
				}

				// 100 is reported even when the last entry was a folder or could not be deleted.
				if (lastPercent != 100) {
					// obtainMessage(200, 100, 0) sets what to 200 and arg1 to 100, so the handler
					// shows the success row.
					mHandler.sendMessage(mHandler.obtainMessage(200, 100, 0));
				}

				// The library's own disk cache is cleared on this worker thread after the file
				// loop and after the final progress message has been sent.
				bitmapUtils.clearDiskCache();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e(TAG, "SetFragment-------onDestroy");
	}
}
