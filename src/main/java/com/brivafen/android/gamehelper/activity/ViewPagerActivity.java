/*
 * Shows the image entries of the shared strategy content list as swipeable pages, opening at a
 * position given by the starting intent. onCreate copies the entries of type "img" into its own
 * list for ViewPageAdapter, onResume refreshes that adapter, and Back closes the screen with a
 * fade.
 */
package com.brivafen.android.gamehelper.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.brivafen.android.gamehelper.adapter.ViewPageAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.libs.App;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseActivity {
	private String TAG = "ViewPagerActivity";
	private ViewPager vp;
	private ViewPageAdapter picPageAdapter;
		private List<StrategyContent> strategyContents = new ArrayList<StrategyContent>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		// A value of -1 means the extra was not given, and the pager then stays on its first page.
		int index = getIntent().getIntExtra("index", -1);
		vp = (ViewPager) findViewById(R.id.vp);
		// When the shared list is null no adapter is built, and onResume checks for that.
		if(App.strategyContents != null){
				for(int i = 0 ; i < App.strategyContents.size(); i++){
					Log.i("ViewPagerActivity", "App.strategyContents"+App.strategyContents.get(i).getType());
					// Only "img" entries are kept, so the index is taken as a position among
					// images, not in the full list. For example, with entries text, img, img, an
					// index of 1 opens the second image.
					if("img".equals(App.strategyContents.get(i).getType())){
						strategyContents.add(App.strategyContents.get(i));
					}
				}
				Log.i(TAG, "index:"+index);
				picPageAdapter = new ViewPageAdapter(ViewPagerActivity.this, strategyContents,vp,bitmapUtils,bitmapDisplayConfig);
				vp.setAdapter(picPageAdapter);
				if(index != -1){
					vp.setCurrentItem(index);
				}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// the adapter is only created when there is content to show
		if (picPageAdapter != null) {
			picPageAdapter.notifyDataSetChanged();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		// Only Back is consumed here, closing with a fade; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
}
