/*
 * Shows a paged list of strategy entries for one game, optionally under a header picture whose tap
 * opens a description built from g_description_format. Each page is requested through GetHttpData
 * with the stored ids, and the reply comes back to mHandler. updataListView appends the entries
 * and advances page. The pull-to-refresh mode is switched to match what can still be loaded:
 * pull-up fetches the next page and pull-down restarts from page 1. Tapping a row hands its
 * contents to StrategyActivity through App.strategyContents.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.MyDialog;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.adapter.HomeAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.reolve.ReolveStrategyContent;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.GetHttpData;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	String TAG = "HomeFragment";
	private ProgressBar list_pb;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private HomeAdapter mAdapter;
	private View foot,topImageView;
	private Context mContext;
	private Home home;
	int type;
	/**
	 * Number of the next page to request; it is advanced only when a reply shows more pages
	 * remain.
	 */
	private int page = 1;
	/**
	 * Backing list given to HomeAdapter; every change is followed by notifyDataSetChanged so the
	 * rows match it.
	 */
	private List<Strategy> strategies = new ArrayList<Strategy>();
	private String g_description_format;
	private int g_id, t_ids, at_id;
	private String topUrl;
	private boolean hasTopPicture;
	private ImageView home_top_iv;

	public HomeFragment() {

	}

	/**
	 * When hasTopPicture is true, a header row showing topUrl's image sits above the strategies,
	 * and g_description_format is parsed into that header's content when it is tapped.
	 */
	public HomeFragment(String topUrl, int at_id, int g_id, int t_ids,
			String g_description_format, boolean hasTopPicture) {
		this.hasTopPicture = hasTopPicture;
		this.topUrl = topUrl;
		this.at_id = at_id;
		this.g_id = g_id;
		this.t_ids = t_ids;
		this.g_description_format = g_description_format;
		// Kept as arguments too, which the system hands back when it recreates the fragment
		// through the empty constructor.
		Bundle args = new Bundle();
		args.putString("topUrl", topUrl);
		args.putInt("at_id", at_id);
		args.putInt("g_id", g_id);
		args.putInt("t_ids", t_ids);
		args.putString("g_description_format", g_description_format);
		args.putBoolean("hasTopPicture", hasTopPicture);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments override the fields; a fragment built with the empty constructor has none, so
		// its ids stay 0, its strings null and hasTopPicture false.
		if (getArguments() != null) {
			topUrl = getArguments().getString("topUrl");
			at_id = getArguments().getInt("at_id");
			g_id = getArguments().getInt("g_id");
			t_ids = getArguments().getInt("t_ids");
			g_description_format = getArguments().getString("g_description_format");
			hasTopPicture = getArguments().getBoolean("hasTopPicture");
		}
		Log.i(TAG, "g_description_format" + g_description_format + "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.pull_list, container, false);

		list_pb = (ProgressBar) mView.findViewById(R.id.list_pb);

		pullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Refreshing stays off until the first reply arrives; mHandler then turns on the mode that
		// fits.
		pullToRefreshListView.setMode(Mode.DISABLED);// 禁用刷新
		mListView = pullToRefreshListView.getRefreshableView();

		// Inflated once and attached as a footer only after the last page has loaded.
		foot = inflater.inflate(R.layout.foot, null);

		if (hasTopPicture) {
			topImageView = inflater.inflate(R.layout.home_top, null);
			mListView.addHeaderView(topImageView);
			home_top_iv = (ImageView) topImageView
					.findViewById(R.id.home_top_iv);
			// The tag is the URL plus a fixed suffix, the same key imageCallback searches for.
			home_top_iv.setTag(topUrl+"topImageView");
			bitmapUtils.display(home_top_iv, topUrl, bitmapDisplayConfig);
		}

		mAdapter = new HomeAdapter(mContext, strategies, mListView, bitmapUtils,
				bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		// Image loading keeps running during a normal scroll and pauses only during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		// first page is loaded through the pull-up handler
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		return mView;
	}

	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pull-down always asks for page 1, which updataListView treats as a restart.
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Uses the stored page, so repeated pull-ups walk through the pages in order.
			excThread(page);
		}
	}

	/**
	 * Stamps the refresh header with the current date and time in abbreviated form.
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on every reply, success or failure, so the spinner and refresh animation never
			// stay on.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);

			Object object = msg.obj;
			Log.i(TAG, "msg.obj:"+msg.obj);
			if (object == null) {
				// A failed first load turns pull-down on, so the list can be asked for again.
				if (pullToRefreshListView.getMode() == Mode.DISABLED) {
					pullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				// mContext is the hosting activity; no dialog is shown while it is finishing.
				Activity activity = (Activity) mContext;
				if (activity.isFinishing()) {
					return;
				}
				new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
						"请检查您的网络连接").createDialog();

			} else {

				// Only HOME replies update the list; any other code is ignored.
				switch (msg.what) {

				case ConstantUtil.HOME:

					updataListView(msg);
					break;

				default:
					break;
				}
			}

		};
	};

	@SuppressWarnings("unchecked")
	private void updataListView(Message msg) {
		// Both directions are enabled first, then narrowed below if this was the last page.
		pullToRefreshListView.setMode(Mode.BOTH);
		home = (Home) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		// An arg1 of 1 is handled as a first-page reply: old rows are dropped and the footer added
		// on an earlier last page is removed.
		if (msg.arg1 == 1) {
			page = 1;
			strategies.clear();

			pullToRefreshListView.setMode(Mode.BOTH);// 允许全部刷新
			mListView.removeFooterView(foot);
		}

		// For example, with page_total 3 the replies to pages 1 and 2 raise page to 3, and the
		// reply to page 3 adds the footer and allows only pull-down.
		int total = home.getPage_total();
		if (total <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);// 只能下拉刷新
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		Log.i(TAG, "page:"+page);

		List<Strategy> list = home.getList();

		// New entries are appended, so pages accumulate until a page-1 reply clears them.
		strategies.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		String size = PreferencesUtils.getPreferences(getActivity(),
				"textsize");
		Log.i(TAG, "textsize"+size);
		// Redraws the rows on return; the text size read above is only logged here.
		mAdapter.notifyDataSetChanged();
	}

	public void excThread(int page) {

		Log.i(TAG, "g_id:"+g_id);
		Log.i(TAG, "at_id:"+at_id);
		Log.i(TAG, "t_ids:"+t_ids);
		
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		// Optional ids are sent only when set: with at_id 0 and t_ids -1 the request carries g_id
		// alone.
		if (at_id > 0) {
			listParam.add(new BasicNameValuePair("at_id", String.valueOf(at_id)));
		}
		listParam.add(new BasicNameValuePair("g_id", String.valueOf(g_id)));
		if (t_ids >= 0) {
			listParam.add(new BasicNameValuePair("t_ids", String
					.valueOf(t_ids)));
		}

		// The reply is delivered to mHandler with what set to HOME.
		GetHttpData.getInstance().getData(mContext, mHandler,
				ConstantUtil.HOME, page, listParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the position down by one, so the row counted as 0 here is the one after the
		// list's first row.
		position = position - 1;

		Log.i(TAG, "position:" + position);
		// With the top picture the rows run from 0 (the picture) to strategies.size().
		if (position >= strategies.size() + (hasTopPicture ? 1 : 0) || position < 0) {
			// For example, with a header and 5 strategies, positions 0 to 5 pass and 6 returns.
			return;
		}

		Intent intent = new Intent();
		intent.setClass(mContext, StrategyActivity.class);

		if (hasTopPicture) {
			// Position 0 is the header picture; its content is parsed from g_description_format
			// rather than taken from a list entry.
			if (position == 0) {
				List<StrategyContent> strategyContents = new ReolveStrategyContent()
				.reolve(mContext,g_description_format);
				// Contents go through the static App.strategyContents rather than the intent, so
				// it must be set before startActivity.
				App.strategyContents = strategyContents;
				intent.putExtra("topUrl", topUrl);
			} else {
				// With a header, row n holds strategies entry n-1.
				App.strategyContents = strategies.get(position - 1)
						.getStrategyContents();
				intent.putExtra("title", strategies.get(position - 1).getA_title());
			}
		} else {

			App.strategyContents = strategies.get(position)
					.getStrategyContents();

			intent.putExtra("title", strategies.get(position).getA_title());

		}

		// The new screen slides in from the right.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
				R.anim.none);
	}

	/**
	 * Finds the header image through the URL-plus-suffix tag and sets the loaded bitmap on it.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {

		@Override
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback:" + imageUrl);
			ImageView imageView = (ImageView) topImageView.findViewWithTag(imageUrl
					+ "topImageView");
			if (imageView == null) {
				return;
			}
			// A missing or recycled bitmap clears the image instead of drawing it.
			if (mBitmap == null || mBitmap.isRecycled()) {
				imageView.setImageBitmap(null);
			} else {
				Log.i(TAG, "imageView" + imageView);
				imageView.setImageBitmap(mBitmap);
			}

		}
	};
}
