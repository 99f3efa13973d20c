/*
 * Shows one guide as a vertical run of text and image views built into ed_ll. Its content arrives
 * one of two ways. With both a_id and at_id in the intent, it requests the guide list for at_id,
 * and mHandler picks the entry whose a_id matches. Otherwise it copies App.strategyContents at
 * once and may show a banner image from topUrl. Text views whose size can change are gathered in
 * textViews for the size popup and initTextSize. Each one's tag holds its current size in sp, and
 * each image's tag is its URL plus "ed_ll", for lookup.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.GetHttpData;
import com.brivafen.android.libs.util.DensityUtil;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StrategyActivity extends BaseActivity implements OnClickListener {
	private Home home;
	String TAG = "StrategyActivity";
	private LayoutInflater inflater;
	/**
	 * Text views whose size can change; initTextSize reads each one's Integer tag as its current
	 * size.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	private List<Strategy> strategies = new ArrayList<Strategy>();
	private String title;
	private TextView top_center_tv;
	private ImageView top_left_iv, top_right_iv;
	private TextView title_tv;
	/**
	 * Margins in pixels, read from dimension resources in onCreate.
	 */
	private int textRight, textLeft, imgRight, imgLeft, textSizeBig, textSizeNor;
	private int mTop;
	private LinearLayout ed_ll;
	private ScrollView ed_sv;
	private ProgressBar stra_pb;
	/**
	 * Content items of the guide being shown, in display order.
	 */
	private List<StrategyContent> scs = new ArrayList<StrategyContent>();
	/**
	 * Both stay -1 unless passed in; only when both are set is the guide fetched from the server.
	 */
	private int a_id = -1, at_id = -1;
	/**
	 * Set on the first onResume so the stored size is applied once.
	 */
	private boolean textSizeInited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy);
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		String topUrl = intent.getStringExtra("topUrl");
		a_id = intent.getIntExtra("a_id", -1);
		at_id = intent.getIntExtra("at_id", -1);
		stra_pb = (ProgressBar) findViewById(R.id.stra_pb);
		stra_pb.setVisibility(View.VISIBLE);
		ed_ll = (LinearLayout) findViewById(R.id.ed_ll);
		ed_sv = (ScrollView) findViewById(R.id.ed_sv);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);

		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		// Text gets 5dp side margins and images 10dp, with 10dp above every item.
		textRight = (int) getResources().getDimension(R.dimen.dimen_5dp);
		textLeft = (int) getResources().getDimension(R.dimen.dimen_5dp);
		imgRight = (int) getResources().getDimension(R.dimen.dimen_10dp);
		imgLeft = (int) getResources().getDimension(R.dimen.dimen_10dp);
		mTop = (int) getResources().getDimension(R.dimen.dimen_10dp);
		top_center_tv.setText(App.title);
		if (a_id != -1 && at_id != -1) {
			top_center_tv.setText("最新推荐");
			excThread(1, at_id);
		} else {
			top_center_tv.setText(App.title);
			// The content came with the launch through App, so views are built at once without a
			// request.
			scs.clear();
			scs.addAll(App.strategyContents);
			// Without a banner URL the title view is shown at 18sp and joins textViews. With one,
			// ed_ll is emptied and a full-width banner 170dp high goes first, and the title is
			// neither set nor added to textViews.
			if (topUrl == null || "".equals(topUrl)) {
				Log.i(TAG, "textSizeNor:" + textSizeNor);
				Log.i(TAG, "textSizeBig:" + textSizeBig);
				title_tv.setTextSize(18);
				title_tv.setTag(18);
				title_tv.setText(title);
				textViews.add(title_tv);
			}else {
				ed_ll.removeAllViews();
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						DensityUtil.dip2px(this, 170));
				imageView.setLayoutParams(imgLp);
				imageView.setBackgroundResource(R.drawable.normal_pic);
				imageView.setScaleType(ScaleType.FIT_XY);
				ed_ll.addView(imageView);
				// The tag lets imageCallback find this view by its URL.
				imageView.setTag(topUrl+"ed_ll");
				bitmapUtils.display(imageView, topUrl, bitmapDisplayConfig);
				
			}
			addView();
			stra_pb.setVisibility(View.GONE);
		}
		Log.i(TAG, "App.title:" + App.title);
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 * @param at_id
	 */
	public void excThread(int page, int at_id) {
		// Looks up the menu with this at_id in App.menus for its t_ids. The loop does not stop at
		// a match, so the last matching menu wins, and t_ids stays -1 if none match.
		Log.i(TAG, "at_id:" + at_id);
		int t_ids = -1;
		for (int i = 0; i < App.menus.size(); i++) {
			if (App.menus.get(i).getAt_id() == at_id) {
				t_ids = App.menus.get(i).getT_ids();
				Log.i(TAG, "t_ids:" + t_ids);
			}
		}
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		// at_id is sent only when positive and t_ids only when not negative; g_id is always the
		// fixed game id.
		if (at_id > 0) {
			listParam.add(new BasicNameValuePair("at_id", String
					.valueOf(at_id)));
		}
		listParam.add(new BasicNameValuePair("g_id", ConstantUtil.GAME_ID));
		if (t_ids >= 0) {
			listParam.add(new BasicNameValuePair("t_ids", String
					.valueOf(t_ids)));
		}
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.HOME, page,
				listParam);
	}

	void addView() {
		// Appends a view for each content item in order. "text" items become TextViews that are
		// also kept in textViews; "img" items become images loaded by URL; any other type is
		// skipped. j counts images only, so for text, img, text, img the two images get click
		// indexes 0 and 1.
		Log.i("TAG", "scs.size():" + scs.size());
		int j = 0;
		for (int i = 0; i < scs.size(); i++) {
			StrategyContent sc = scs.get(i);
			Log.i("TAG", "strategyContent.getType():" + sc.getType());
			if ("text".equals(sc.getType())) {
				TextView textView = makeText(sc);
				textViews.add(textView);
				ed_ll.addView(textView);
			} else if ("img".equals(sc.getType())) {
				ImageView imageView = makeImage(sc);
				ed_ll.addView(imageView);
				imageView.setTag(sc.getContent()+"ed_ll");
				bitmapUtils.display(imageView, sc.getContent(), bitmapDisplayConfig);
				imageView.setOnClickListener(new PicOnclic(j));
				j++;
				Log.i("TAG", "j:"+j);
			}
		}

	}

	/**
	 * Opens ViewPagerActivity at the tapped image's index, counted among images only.
	 */
	class PicOnclic implements OnClickListener{
		int index;
		PicOnclic(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(StrategyActivity.this,  ViewPagerActivity.class);
			intent.putExtra("index", index);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			exitActivity();
			break;
		case R.id.top_right_iv:
			// The popup is given textViews, the views whose text size it can change.
			new PopupWindowUtil<TextView>(textViews).showActionWindow(v, this,
					inflater);
			break;
		}
	}

	/**
	 * 监听退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}

	/**
	 * Placeholder-backed, center-cropped image with 10dp side margins and 10dp on top; the caller
	 * loads the picture into it.
	 */
	ImageView makeImage(StrategyContent sc){
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgLp.setMargins(imgLeft, mTop, imgRight, 0);
		imageView.setLayoutParams(imgLp);
		imageView.setBackgroundResource(R.drawable.normal_pic);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		return imageView;
	}
	
	/**
	 * Builds a grey 14sp paragraph whose tag starts at 14. "strong" makes it bold, and "hstrong"
	 * makes it bold at 16sp with tag 16; the content is parsed as HTML.
	 */
	TextView makeText(StrategyContent sc){
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(textLeft, mTop, textRight, 0);
		textView.setLayoutParams(params);
		textView.setTextColor(getResources().getColor(R.color.grey));
		textView.setTextSize(14);
		textView.setTag(14);
		// Line spacing adds 3.4px and then multiplies by 1.5.
		textView.setLineSpacing(3.4f, 1.5f);
		if ("strong".equals(sc.getStyle())) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else if ("hstrong".equals(sc.getStyle())) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textView.setTextSize(16);
			textView.setTag(16);
		}
		textView.setText(Html.fromHtml(sc.getContent()));
		return textView;
	}
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden for every reply, failed or not.
			stra_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			if (object == null) {
				if (!isFinishing()) {
					new MyDialog(StrategyActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {
				switch (msg.what) {
				case ConstantUtil.HOME:
					home = (Home) msg.obj;
					strategies.clear();
					strategies.addAll(home.getList());
					Log.i(TAG, "strategies.size():" + strategies.size());

					// Scans the whole list, so the last entry with a matching a_id wins; if none
					// matches, scs and title keep their earlier values.
					for (int i = 0; i < strategies.size(); i++) {
						if (strategies.get(i).getA_id() == a_id) {
							List<StrategyContent> list = strategies.get(i)
									.getStrategyContents();
							scs.clear();
							scs.addAll(list);
							title = strategies.get(i).getA_title();
						}
					}
					Log.i(TAG, "textSizeNor:" + textSizeNor);
					Log.i(TAG, "textSizeBig:" + textSizeBig);
					// Here the title always goes in at 18sp and is added to textViews.
					title_tv.setTextSize(18);
					title_tv.setTag(18);
					title_tv.setText(title);
					textViews.add(title_tv);
					addView();
					// Preference sizing is applied here once, to the views this reply added.
					for (int i = 0; i < textViews.size(); i++) {
						initTextSize(textViews.get(i));
					}
					break;
				default:
					break;
				}
			}
		}
	};
	 /**
	  * Sets a loaded bitmap on the view tagged with its URL plus "ed_ll". If ed_ll holds no such
	  * view nothing happens, and a null or recycled bitmap clears the image.
	  */
	 ImageCacheUtil.ImageCallback imageCallback = new  ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap mBitmap, String imageUrl) {
				Log.i(TAG, "ImageCallback:"+imageUrl);
				ImageView imageView = (ImageView) ed_ll.findViewWithTag(imageUrl+"ed_ll");
				if (imageView!=null) {
					if (mBitmap != null && !mBitmap.isRecycled()) {
						Log.i(TAG, "imageView"+imageView);
						imageView.setImageBitmap(mBitmap);
					}else {
						imageView.setImageBitmap(null);
					}
				}
			}
		};
	/**
	 * 初始化字体大小
	 * 
	 * @param t
	 */
	void initTextSize(TextView t) {
		// Reads the size from the tag and the "textsize" preference: "big" adds 2sp, "small"
		// subtracts 2sp, and anything else leaves it. The tag is updated too, so each call shifts
		// again from the new size. Under "big", a 14sp paragraph becomes 16 and then 18.
		int size = (Integer) t.getTag();
		String textsize = PreferencesUtils.getPreferences(this, "textsize");
		if (textsize.equals("big")) {
			t.setTextSize(size + 2);
			t.setTag(size + 2);
		} else if (textsize.equals("small")) {
			t.setTextSize(size - 2);
			t.setTag(size - 2);
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Only the first resume applies the stored size, so a return from the pager does not
		// shift the sizes again; views that a request adds later are sized in mHandler.
		if (!textSizeInited) {
			textSizeInited = true;
			for (int i = 0; i < textViews.size(); i++) {
				initTextSize(textViews.get(i));
			}
		}
	}
	
}
