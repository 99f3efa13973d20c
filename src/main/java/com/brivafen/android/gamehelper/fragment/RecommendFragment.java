/*
 * Shows a paged list of recommended games, requested through GetHttpData with grst_id 2. The
 * download progress of each game is mirrored on its row. updataListView appends each page and
 * advances page the same way for pull-up and restarts from page 1 on pull-down. updateDown copies
 * progress and state for each game from the download database. The receiver registered between
 * onResume and onStop applies live download broadcasts and starts installing an APK when its
 * progress reaches 100.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.MyDialog;
import com.brivafen.android.gamehelper.adapter.RecommendAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.Subject;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.download.DownloadMothed;
import com.brivafen.android.libs.download.DownloadUtil;
import com.brivafen.android.libs.net.GetHttpData;
import com.brivafen.android.libs.net.HttpClientConn;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.brivafen.android.libs.util.SetUpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

	String TAG = "RecommendFragment";
	private ProgressBar list_pb;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private RecommendAdapter mAdapter;
	private View foot;
	private Context mContext;
	int type;
	/**
	 * Number of the next page to request.
	 */
	private int page = 1;
	String title;
	/**
	 * Backing list of RecommendAdapter; download state is written into these entries and shown
	 * after notifyDataSetChanged.
	 */
	private List<Game> games = new ArrayList<Game>();
	private DownloadDao downloadDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.pull_list, container, false);

		list_pb = (ProgressBar) mView.findViewById(R.id.list_pb);
		// Shown until the first reply; mHandler hides it on success or failure.
		list_pb.setVisibility(View.VISIBLE);
		pullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Refreshing stays off until mHandler gets the first reply.
		pullToRefreshListView.setMode(Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new RecommendAdapter(mContext, games, mListView,
				bitmapUtils, bitmapDisplayConfig);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		// first page is loaded through the pull-up handler
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		// Attached as a footer once the last page has loaded.
		foot = inflater.inflate(R.layout.foot, null);
		Log.i(TAG, "onCreateView");
		// updateDown reads this DAO, so it must be set before updataListView or onResume call
		// updateDown.
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		return mView;
	}

	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// The stored page lets repeated pull-ups fetch successive pages.
			excThread(page);
		}
	}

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
			// Ends the refresh animation for every reply so it never stays running.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Log.i(TAG, "mHandler");
			Object object = msg.obj;
			if (object == null) {
				// A failed first load turns pull-down on, so the list can be asked for again.
				if (pullToRefreshListView.getMode() == Mode.DISABLED) {
					pullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				// No dialog is shown while the hosting activity is finishing.
				Activity activity = (Activity) mContext;
				if (activity.isFinishing()) {
					return;
				}
				new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
						"请检查您的网络连接").createDialog();

			} else {

				switch (msg.what) {

				case ConstantUtil.RECOMMEND:

					updataListView(msg);
					break;

				default:
					break;
				}
			}

		};
	};

	private void updataListView(Message msg) {
		// Both directions are enabled first, then narrowed below if this was the last page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();
		// An arg1 of 1 restarts the list: games are cleared and the old last-page footer is
		// removed.
		if (msg.arg1 == 1) {
			page = 1;
			games.clear();

			pullToRefreshListView.setMode(Mode.BOTH);
			mListView.removeFooterView(foot);
		}

		Subject subject = (Subject) msg.obj;

		// With page_total 2, the first reply raises page to 2 and the second adds the footer and
		// leaves only pull-down.
		int total = subject.getPage_total();
		if (total <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);// 只能下拉刷新
			mListView.addFooterView(foot);
		} else {
			page++;
		}

		List<Game> lg = subject.getList();

		games.addAll(lg);
		// New rows get their stored download state before the adapter redraws them.
		updateDown();
		mAdapter.notifyDataSetChanged();
		Log.i(TAG, "games.size()"+games.size());
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void excThread(int page) {
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();

		// Only the page number varies between requests; grst_id is always 2.
		listParam.add(new BasicNameValuePair("grst_id", String.valueOf(2)));

		GetHttpData.getInstance().getData(mContext, mHandler,
				ConstantUtil.RECOMMEND, page, listParam);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Download state may have changed while the fragment was away, so it is reloaded from the
		// database.
		mAdapter.notifyDataSetChanged();
		updateDown();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadUtil.downloadIntent);
		// the download broadcast stays inside the app: DownloadMothed sends it through the same manager
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
	}

	/**
	 * Looks up each game by its download URL and copies progress and state from the stored record.
	 */
	private void updateDown() {

		for (int i = 0; i < games.size(); i++) {
			Game down = downloadDao.select(games.get(i).getDownUrl());
			if (down != null) {
				games.get(i).setProgress(down.getProgress());
				// A stored record at progress 100 is shown as finished whatever state it holds;
				// for example, progress 40 keeps the stored state.
				if (down.getProgress() == 100) {
					games.get(i).setState(DownloadMothed.downloadfinished);
				} else {
					games.get(i).setState(down.getState());
				}

			} else {
				// A game with no record is shown as paused.
				games.get(i).setState(DownloadMothed.downloadpause);
			}
		}
	}

	/**
	 * Updates the matching row as download broadcasts arrive; registered in onResume and removed
	 * in onStop.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DownloadUtil.downloadIntent.equals(intent.getAction())) {
				Game down = (Game) intent.getSerializableExtra("dm");

				// Games are matched with contains and indexOf, so through Game's equals;
				// broadcasts for games not in the list are ignored.
				if (down != null && games.contains(down)) {
					int i = games.indexOf(down);
					// Without a connection a dialog is shown, but the progress update below is
					// still applied.
					if (!HttpClientConn.isConnect(mContext)) {
						Activity activity = (Activity) mContext;
						if (!activity.isFinishing()) {
							new MyDialog(mContext, "wrong", "下载地址获取失败",
									"请稍后再试或反馈意见").createDialog();
							Log.i(TAG, "断网");
						}
					}

					games.get(i).setProgress(down.getProgress());
					games.get(i).setState(down.getState());
					// At progress 100 installation of the APK at the download path starts, and the
					// row is marked finished.
					if (down.getProgress() == 100) {
						SetUpUtil.setupApk(mContext, down.getPath());
						games.get(i).setState(DownloadMothed.downloadfinished);
					}
					mAdapter.notifyDataSetChanged();

				}

			}

		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onResume so the receiver is active only while the
		// fragment is visible.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		Log.i(TAG, "onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}
}
