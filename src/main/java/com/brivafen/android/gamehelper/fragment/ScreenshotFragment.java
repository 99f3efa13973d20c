/*
 * Shows a paged list of entries fetched over HTTP with the three ids g_id, at_id and t_ids, and
 * opens a detail screen for a tapped entry. Loading starts in onCreateView, which calls the
 * pull-up listener directly; every request goes through excThread, and the reply comes back on
 * mHandler. mHandler hands a successful Home result to updataListView, which resets or appends to
 * the strategies list that the adapter displays and advances the page counter. The page field, the
 * strategies list and the pull mode are shared across these steps, so each reply decides what the
 * next pull-up asks for.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.MyDialog;
import com.brivafen.android.gamehelper.activity.ScreenshotDetailActivity;
import com.brivafen.android.gamehelper.adapter.ScreenshotAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.GetHttpData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScreenshotFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	String TAG = "ScreenshotFragment";

	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private ScreenshotAdapter mAdapter;
	String title;
	/**
	 * The three ids are sent unchanged as request parameters on every load, whichever page is
	 * asked for.
	 */
	private int g_id;
	private int at_id;
	private int t_ids;

	private View foot;
	private Context mContext;
	int type;
	/**
	 * Next page to request; it only grows in updataListView and goes back to 1 when a reply with
	 * arg1 of 1 arrives.
	 */
	private int page = 1;
	/**
	 * The adapter holds this same list, so it is changed in place and then the adapter is
	 * notified, never replaced.
	 */
	private List<Strategy> strategies = new ArrayList<Strategy>();
	private ProgressBar list_pb;

	/**
	 * Used when the system recreates the fragment; the ids are then read back from the arguments
	 * in onCreate.
	 */
	public ScreenshotFragment() {

	}

	public ScreenshotFragment(int at_id, int g_id, int t_ids) {
		this.at_id = at_id;
		this.g_id = g_id;
		this.t_ids = t_ids;
		// Kept as arguments too, which the system hands back when it recreates the fragment
		// through the empty constructor.
		Bundle args = new Bundle();
		args.putInt("at_id", at_id);
		args.putInt("g_id", g_id);
		args.putInt("t_ids", t_ids);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments win over constructor values, so both creation paths end with the same ids.
		if (getArguments() != null) {
			at_id = getArguments().getInt("at_id");
			g_id = getArguments().getInt("g_id");
			t_ids = getArguments().getInt("t_ids");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pull_list, container, false);
		list_pb = (ProgressBar) view.findViewById(R.id.list_pb);
		list_pb.setVisibility(View.VISIBLE);

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);

		// Pulling stays off until the first reply arrives, so the user cannot start a second load
		// while the first is running.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new ScreenshotAdapter(mContext, strategies, mListView,
				bitmapUtils, bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);

		// Inflated once and attached only when the last page has been reached; it is removed again
		// on a reload from page 1.
		foot = inflater.inflate(R.layout.foot, null);

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
		// fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));

		// The first load reuses the pull-up path, so it requests the current page, which is 1 for
		// a new fragment.
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);

		mListView.setDivider(null);

		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		mAdapter.notifyDataSetChanged();
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pull-down always asks for page 1, which makes updataListView clear the list before
			// adding the reply.
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pull-up asks for the page field, the next unread page.
			excThread(page);
		}
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Runs on both failure and success, so the spinner and progress bar never stay up
			// after a reply.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);

			Object object = msg.obj;

			Log.i(TAG, "msg.obj:" + msg.obj);

			if (object == null) {
				// A failed first load turns pull-down on, so the list can be asked for again.
				if (pullToRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {

				switch (msg.what) {
				// The same code that excThread passes to getData.
				case ConstantUtil.HOME:
					updataListView(msg);
					break;
				}
			}
		}

	};

	private void updataListView(Message msg) {

		// Both directions are allowed again after any successful reply, including one that follows
		// a failed first load.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		Home home = (Home) msg.obj;

		pullToRefreshListView.onRefreshComplete();

		if (msg.arg1 == 1) {

			page = 1;
			strategies.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);

		}

		// Example with page_total 3: page 1 loads and page becomes 2, then 3; the reply for page 3
		// meets 3 <= 3, so pull-up is turned off, the footer appears and page stays at 3.
		if (home.getPage_total() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);

		} else {
			page++;
		}

		List<Strategy> list = home.getList();

		strategies.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The page argument shadows the field. The reply comes back through mHandler with what = ConstantUtil.HOME.
	 */
	public void excThread(int page) {

		Log.i(TAG, "g_id:" + g_id);
		Log.i(TAG, "at_id:" + at_id);
		Log.i(TAG, "t_ids:" + t_ids);

		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("g_id", String.valueOf(g_id)));
		listParam.add(new BasicNameValuePair("at_id", String.valueOf(at_id)));
		listParam.add(new BasicNameValuePair("t_ids", String.valueOf(t_ids)));

		GetHttpData.getInstance().getData(mContext, mHandler,
				ConstantUtil.HOME, page, listParam);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// the list has a header row, so shift to the data index
		position = position - 1;

		Log.i(TAG, "position:" + position);
		Log.i(TAG, "strategies:" + strategies.size());

		// Taps on rows outside the data, such as an index of -1 after the shift or the footer row,
		// do nothing.
		if (!(position < strategies.size() && position >= 0)) {

			return;
		}

		// The entry's contents go through the static App.strategyContents, not the intent; only
		// the title travels as an extra.
		App.strategyContents = strategies.get(position).getStrategyContents();

		for (int i = 0; i < strategies.get(position).getStrategyContents()
				.size(); i++) {
			Log.i(TAG,
					"position:"
							+ strategies.get(position).getStrategyContents()
									.get(i).getType());
			Log.i(TAG,
					"position:"
							+ strategies.get(position).getStrategyContents()
									.get(i).getContent());

		}

		Intent intent = new Intent();
		intent.setClass(mContext, ScreenshotDetailActivity.class);

		intent.putExtra("title", strategies.get(position).getA_title());

		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.push_right_in, R.anim.none);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e(TAG, "ScreenshotFragment-------onDestroy");

	}
}
