/*
 * Lists the screenshot entries in App.strategyContents under a header showing the passed title,
 * with App.title in the top bar. Tapping an entry opens ViewPagerActivity at that entry's index.
 * The back icon and the Back key both finish with a slide-out animation. Images load through the
 * bitmapUtils and bitmapDisplayConfig inherited from BaseActivity.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.adapter.ScreenshotDetailAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.App;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

public class ScreenshotDetailActivity  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LinearLayout top_add_ll;
	private ImageView 	top_left_iv, top_right_iv;
	private TextView top_center_tv;
	private LayoutInflater inflater;
	private ListView detail_lv;
	private ScreenshotDetailAdapter mAdapter;
	String TAG="ScreenshotDetailActivity";
	private TextView ss_detail_top_tv;
	int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshot_detail);
		String title=getIntent().getStringExtra("title");
		inflater=LayoutInflater.from(this);
		detail_lv=(ListView) findViewById(R.id.detail_lv);
		top_add_ll=(LinearLayout) findViewById(R.id.top_add_ll); 
		View top_view=inflater.inflate(R.layout.top_back, null);
		top_add_ll.addView(top_view);
		View screenshot_detail_top=inflater.inflate(R.layout.screenshot_detail_top, null);
		// The header is added before setAdapter, which older Android versions require. It shifts
		// every row's position by one, which onItemClick undoes.
		detail_lv.addHeaderView(screenshot_detail_top);
		mAdapter=new ScreenshotDetailAdapter(this, App.strategyContents, detail_lv,bitmapUtils, bitmapDisplayConfig);
		detail_lv.setAdapter(mAdapter);
		detail_lv.setDivider(null);
		detail_lv.setOnItemClickListener(this);
		// Image loading is paused while the list flings, but not during a normal scroll.
		detail_lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		
		
		
		top_right_iv=(ImageView) findViewById(R.id.top_right_iv);
		top_left_iv=(ImageView) findViewById(R.id.top_left_iv);
		// INVISIBLE rather than GONE, so the icon still takes up its space in the layout.
		top_right_iv.setVisibility(View.INVISIBLE);
		top_left_iv.setOnClickListener(this);
		
		ss_detail_top_tv=(TextView) findViewById(R.id.ss_detail_top_tv);
		ss_detail_top_tv.setText(title);
		
		top_center_tv=(TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText(App.title);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on each return so the list shows App.strategyContents as it is now.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:  //退出当前Activity
			exitActivity();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exitActivity();
			return true;
		}
		// Only Back is consumed, so volume and other keys still reach the system from this screen.
		return super.onKeyDown(keyCode, event);
	}
	
	void exitActivity(){
		finish();
		// Called right after finish() so this screen leaves with push_right_out while the screen
		// below shows no animation.
		overridePendingTransition(R.anim.none,R.anim.push_right_out);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 列表带有头部视图，位置减一
		position=position-1;
		// A tap on the header gives −1 and is rejected, as is any index past the list. For
		// example, the first entry arrives as 1 and becomes index 0.
		if(position<App.strategyContents.size()&&position>=0){
			Log.i(TAG, "position"+position);
			StrategyContent strategyContent = App.strategyContents.get(position);
			if (strategyContent != null) {
				Intent it = new Intent();
				it.setClass(this, ViewPagerActivity.class);
				// Only the index is passed; the entries themselves stay in the shared
				// App.strategyContents.
				it.putExtra("index", position);
				startActivity(it);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
