/*
 * Lets the user search one game's guides. On start it requests a hot list; typing a keyword, or
 * tapping a hot entry that has no guide id, starts a paged search. Both requests go through
 * GetHttpData with mHandler, and the message code picks the update path: ConstantUtil.HOT fills
 * the list only while it is empty, and ConstantUtil.HOME replaces or extends it. The adapter
 * shares the strategies list, so each update changes that list and then notifies the adapter.
 * Tapping a guide hands its contents to StrategyActivity through App.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.brivafen.android.gamehelper.adapter.SearchAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.GetHttpData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Search screen for one game's guides. It shows a hot list first, then paged keyword results
 * loaded through mHandler with request codes ConstantUtil.HOME (search) and ConstantUtil.HOT (hot).
 */
public class SearchActivity extends BaseActivity implements OnClickListener,
		OnEditorActionListener, OnItemClickListener {
	private String TAG = "SearchActivity";
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private SearchAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it holds hot entries until the first fresh search reply
	 * clears it.
	 */
	private List<Strategy> strategies = new ArrayList<Strategy>();
	private EditText search_et;
	private ImageView search_back_btn, search_del_iv;
	/**
	 * Next page to request: a first-page reply resets it to 1 and each reply that is not the last
	 * page adds one; the hot request on start also sends it, as 1.
	 */
	private int page = 1;
	private LayoutInflater inflater;
	/**
	 * Last searched keyword, reused by both pull gestures so paging stays on the same query.
	 */
	private String content;
	/**
	 * Footer inflated once and attached only after the last page arrives, as the end-of-results
	 * marker; a first-page reply detaches it again.
	 */
	private View foot;
	private ProgressBar list_pb;
	/**
	 * Game id from the launching intent; -1 when missing, and then no request is sent.
	 */
	private int g_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		g_id = getIntent().getIntExtra("g_id", -1);
		initUI();
		// The hot list is requested at once; its reply is shown only if no search reply has filled
		// the list first.
		excThreadHot();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		inflater = LayoutInflater.from(this);
		list_pb = (ProgressBar) findViewById(R.id.list_pb);
		list_pb.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_hot_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays off until the first search reply sets Mode.BOTH, so the hot list cannot be
		// paged or refreshed.
		pullToRefreshListView.setMode(Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		search_back_btn = (ImageView) findViewById(R.id.search_back_btn);
		search_del_iv = (ImageView) findViewById(R.id.search_del_iv);
		search_et = (EditText) findViewById(R.id.search_et);
		search_back_btn.setOnClickListener(this);
		search_del_iv.setOnClickListener(this);
		mAdapter = new SearchAdapter(this, strategies, mListView);
		mListView.setAdapter(mAdapter);
		foot = inflater.inflate(R.layout.foot, null);
		search_et.setOnEditorActionListener(this);
		pullToRefreshListView.setMode(Mode.DISABLED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from strategies each time the screen comes back.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param mPullRefreshListView
	 */
	private void setTime(PullToRefreshBase<ListView> mPullRefreshListView) {
		// Stamps the pull header with the current date and time, in abbreviated form, as its
		// last-updated label.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Pull down restarts the current keyword at page 1; pull up asks for page, which
	 * updataListView has already moved on to the next unread page.
	 */
	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> mPullRefreshListView) {
			setTime(mPullRefreshListView);
			excThread(content, 1);
		}

		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> mPullRefreshListView) {
			setTime(mPullRefreshListView);
			excThread(content, page);
		}
	}

	/**
	 * 获取数据后更新listView
	 * 
	 * @param msg
	 */
	private void updataListView(Message msg) {
		// Handles a non-empty search reply. When msg.arg1 is 1 the reply is taken as a fresh
		// search: page goes back to 1, and the old rows and footer are dropped. Then page is
		// compared with the page total. With a total of 3, the first reply moves page to 2 and the
		// next to 3. The third finds 3 <= 3, limits pulling to PULL_FROM_START and adds the
		// footer.
		pullToRefreshListView.setMode(Mode.BOTH);
		Home home = (Home) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		if (msg.arg1 == 1) {
			page = 1;
			strategies.clear();
			pullToRefreshListView.setMode(Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		if (home.getPage_total() <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		List<Strategy> strs = home.getList();
		strategies.addAll(strs);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取热门则更新数据
	 * 
	 * @param msg
	 */
	private void updataListViewHot(Message msg) {
		List<Strategy> listStrategies = (List<Strategy>) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		Log.i(TAG, "listStrategies.size" + listStrategies.size());
		// Hot rows are shown only while the list is empty, so a hot reply arriving after search
		// results does not replace them.
		if (strategies.size() <= 0) {
			strategies.clear();
			strategies.addAll(listStrategies);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 开启线程获取数据
	 * 
	 * @param key
	 * @param page
	 */
	public void excThread(String key, int page) {
		// Hides the keyboard first. Without a game id it only ends any running refresh animation;
		// otherwise it sends g_id and the keyword as a_title under ConstantUtil.HOME, and mHandler
		// handles the reply.
		hide();
		if (g_id == -1) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			Log.i(TAG, "g_id:" + g_id);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam
					.add(new BasicNameValuePair("g_id", String.valueOf(g_id)));
			listParam.add(new BasicNameValuePair("a_title", key));
			GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.HOME, page,
					listParam);
		}
	}

	/**
	 * 开启线程获取热门数据
	 */
	public void excThreadHot() {
		// Same request path as excThread, but under ConstantUtil.HOT and with no keyword, so the
		// reply is the hot list.
		Log.i(TAG, "g_id:" + g_id);
		if (g_id == -1) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam
					.add(new BasicNameValuePair("g_id", String.valueOf(g_id)));
			GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.HOT, page,
					listParam);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			exitActivity();
			break;
		case R.id.search_del_iv:
			// Clearing the box leaves the rows and content as they were; a later pull still uses
			// the old keyword.
			search_et.setText("");
			break;
		}
	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	/**
	 * 监听退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the custom exit animation; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 键盘回车搜索
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The trimmed text becomes content, so later pulls page through this query; the
			// spinner shows until mHandler hides it.
			content = search_et.getText().toString().trim();
			excThread(content, 1);
			list_pb.setVisibility(View.VISIBLE);
			Log.i(TAG, "onEditorAction");
		}
		// Returning false lets the editor's default handling run as well.
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	void hide() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 得到InputMethodManager的实例
		imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
	}

	/**
	 * 给Listview item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Data rows start one position after the list's first row, so one is subtracted; taps on
		// that leading row or past the data, such as the footer, fall out of range and do nothing.
		position = position - 1;
		Log.i(TAG, "position:" + position);
		if (position >= strategies.size() || position < 0) {

		} else {
			// An at_id of -1 marks a hot keyword entry, not a guide: tapping it runs a page-1
			// search on its title instead of opening a guide.
			if (strategies.get(position).getAt_id() != -1) {
				// 跳转攻略详情页
				App.strategyContents = strategies.get(position)
						.getStrategyContents();
				App.title = "搜索";
				Intent intent = new Intent();
				intent.setClass(this, StrategyActivity.class);
				intent.putExtra("title", strategies.get(position).getA_title());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.none);
			} else {
				Log.i(TAG,
						"strategies.get(position).getA_title():"
								+ strategies.get(position).getA_title());
				content = strategies.get(position).getA_title();
				excThread(content, 1);
				hide();
				list_pb.setVisibility(View.VISIBLE);
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply ends the pull animation and hides the progress bar before its code is
			// checked.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			Log.i(TAG, "msg.what:" + msg.what);
			switch (msg.what) {
			case ConstantUtil.HOME:
				// A null object means the request failed; the dialog is skipped once the activity
				// is finishing.
				if (object == null) {
					if (!isFinishing()) {
						new MyDialog(SearchActivity.this, "fause", "服务器连接异常，请检测网络","请检查您的网络连接").createDialog();
					}
				} else {
					Home home = (Home) object;
					// An "empty" status keeps the current rows and only shows a toast.
					if ("empty".equals(home.getStatus())) {
						if (!isFinishing()) {
							Toast.makeText(SearchActivity.this, "暂无搜索结果", Toast.LENGTH_SHORT).show();
						}
					} else {
						updataListView(msg);
					}
				}
				break;
			case ConstantUtil.HOT:
				// A failed hot request is dropped without any message.
				if (object != null) {
					updataListViewHot(msg);
				}
				break;
			}

		}
	};

	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
}
