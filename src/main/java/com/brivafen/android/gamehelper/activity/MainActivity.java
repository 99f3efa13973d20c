/*
 * Runs the main screen: a sliding side menu built from App.menus, and a content area whose
 * fragment is swapped when a menu row is clicked or a "recommend" intent arrives. A row click
 * closes the menu, builds the matching fragment and hands it to delay(). After 500 ms, delay's
 * timer posts the fragment to mHandler, which replaces the content and highlights the row on the
 * main thread. The top title and the shared App.title follow the chosen row. Back must be pressed
 * twice within three seconds to exit, which sets MyReceiver.isDestory and ends the process;
 * onCreate starts JPush with a daily push window.
 */
package com.brivafen.android.gamehelper.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivafen.android.gamehelper.adapter.MenuAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.base.BaseSlidingFragmentActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.fragment.HomeFragment;
import com.brivafen.android.gamehelper.fragment.RecommendFragment;
import com.brivafen.android.gamehelper.fragment.ScreenshotFragment;
import com.brivafen.android.gamehelper.fragment.SetFragment;
import com.brivafen.android.gamehelper.receiver.MyReceiver;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,TagAliasCallback {
	private LinearLayout top_add_ll;
	private ImageView top_left_iv, top_right_iv;
	/**
	 * Both values come from the launching intent and are passed unchanged to every HomeFragment
	 * built here.
	 */
	private String g_description_format, topUrl;
	private LayoutInflater inflater;
	private SlidingMenu sm;
	private ListView menuLv;
	private MenuAdapter mAdapter;
	private App app;
	String TAG="MainActivity";
	private TextView top_center_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// Sets the behind (menu) layout and styles the SlidingMenu before the main layout is set.
		initSlidingMenu();
		setContentView(R.layout.main);
		Intent intent = getIntent();
		topUrl = intent.getStringExtra("topUrl");
		g_description_format = intent.getStringExtra("g_description_format");
		inflater = LayoutInflater.from(this);
		app = (App) getApplication();
		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		View top = inflater.inflate(R.layout.top_guide, null);
		top_add_ll.addView(top);
		// Reads App.menus.get(1), so App.menus must hold at least two rows by now or this throws
		// IndexOutOfBoundsException.
		HomeFragment homeFragment = new HomeFragment(topUrl, -1,
				App.menus.get(1).getG_id(), -1, g_description_format, true);

		changeContent(homeFragment);
		// initUI looks views up with findViewById, so it must follow setContentView; the next line
		// uses top_center_tv, which initUI assigns.
		initUI();
		top_center_tv.setText("首页");
		
		initJP();//推送
		
		App.title="首页";
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Marks the activity as live again; the exit paths in onKeyDown and onDestroy set this
		// flag to true before ending the process.
		MyReceiver.isDestory=false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	// 推送
	private void initJP() {

		// 极光推送
		JPushInterface.init(getApplicationContext());
		// Adds 0 to 6 to the days field. Because days is a HashSet, a second call adds nothing
		// new.
		for(int i=0;i<7;i++){
			days.add(i);
		}
		// Pushes are allowed from hour 9 to hour 23 on each day in days.
		int startime=9,endtime=23;
	    JPushInterface.setPushTime(getApplicationContext(),days, startime, endtime);
	    Log.i("SettingActivity", "startime"+startime);
	    Log.i("SettingActivity", "endtime"+endtime);
	    Log.i("SettingActivity", "days"+days);
		  
	}


	private void initSlidingMenu() {
		// set the Behind View
		setBehindContentView(R.layout.behind_slidingmenu);
		// customize the SlidingMenu
		sm = getSlidingMenu();
		// The setShadowWidth(20) call below runs later, so its 20 pixels replace this resource
		// width.
		sm.setShadowWidthRes(R.dimen.dimen_15dp);
		sm.setBehindOffsetRes(R.dimen.dimen_160dp);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(20);
	}

	private void initUI() {
		menuLv = (ListView) findViewById(R.id.menu_lv);
		// The adapter is given App.menus itself; setMenuSelect changes each row's select flag in
		// that list and then refreshes this adapter.
		mAdapter = new MenuAdapter(this, App.menus, menuLv);
		menuLv.setAdapter(mAdapter);
		menuLv.setOnItemClickListener(this);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			// If the menu is open, toggle() closes it; otherwise showMenu() opens it.
			if (sm.isMenuShowing())
				toggle();
			else
				showMenu();
			break;
		case R.id.top_right_iv:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			// Search uses the same g_id as the home fragment, from row 1 of App.menus.
			intent.putExtra("g_id", App.menus.get(1).getG_id());
			Log.i(TAG, "g_id:" + App.menus.get(1).getG_id());
			startActivity(intent);
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
			break;
		}

	}

	/**
	 * True during the three seconds after a first Back press. It is set on the UI thread and
	 * cleared by the timer thread.
	 */
	boolean isWaitingExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed because result stays true; every other key goes to super and
		// returns its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				// onDestroy only runs its own exit when the activity is not finishing and this
				// flag is false. finish() and this flag both rule that out here.
				MyReceiver.isDestory=true;
				finish();
				Log.e(TAG, "App.isDestory"+MyReceiver.isDestory);
				app.exitApp(false);
				System.exit(0);
			} else {
				// Example: Back at 0 s shows this toast, and Back at 2 s exits. If the second
				// press comes at 4 s instead, the flag was cleared at 3 s, so the toast shows
				// again.
				Toast toast = Toast.makeText(this, getResources().getString(R.string.press_again_exit),
						Toast.LENGTH_SHORT);
				toast.show();
				isWaitingExit = true;

				// Each first press creates a new Timer thread. It runs once, clears the flag and
				// cancels the timer, which ends the thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				}, 3000);
			}
		} else {
			// Menu toggles the sliding menu and still passes the key to super.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (sm.isMenuShowing())
					toggle();
				else
					showMenu();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Replaces whatever fragment is in content_ll with the given one. commit() schedules the
	 * transaction, so the swap happens shortly after this returns.
	 */
	private void changeContent(BaseFragment fragment) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_ll, fragment);
			fragmentTransaction.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// toggle() closes the menu at once, while delay() swaps the content 500 ms later.
		toggle();
			// Row 0 swaps the home fragment at once, and delay() posts the same fragment again so
			// row 0 also gets highlighted.
			if (position == 0) {
				HomeFragment homeFragment = new HomeFragment(topUrl, -1,
						App.menus.get(1).getG_id(), -1, g_description_format,
						true);
				changeContent(homeFragment);
				delay(homeFragment, position);
			}
			// 设置界面
			else if (position == App.menus.size() - 1) {
				SetFragment setFragment = new SetFragment();
				delay(setFragment, position);
			}
			// 截屏
			else if (4 == App.menus.get(position).getAt_id()) {
				ScreenshotFragment screenshotFragment = new ScreenshotFragment(
						App.menus.get(position).getAt_id(), App.menus.get(
								position).getG_id(), App.menus.get(position)
								.getT_ids());
				delay(screenshotFragment, position);
			}
			// 推荐
			else if (App.menus.get(position).getNt_id() == 2) {
				RecommendFragment recommendFragment = new RecommendFragment();
				delay(recommendFragment, position);
			}
			else {
				HomeFragment homeFragment = new HomeFragment(topUrl, App.menus
						.get(position).getAt_id(), App.menus.get(position)
						.getG_id(), App.menus.get(position).getT_ids(),
						g_description_format, false);
				delay(homeFragment, position);
			}
			App.title = App.menus.get(position).getN_name();
			// Row 0 always shows the fixed title "首页" instead of its own menu name.
			if (position == 0) { // 首页名称重复
				top_center_tv.setText("首页");
				App.title = "首页";
			} else {
				top_center_tv.setText(App.menus.get(position).getN_name());
				App.title = App.menus.get(position).getN_name();
			}
			Log.i(TAG, "App.title:" + App.title);

		
	}

	/**
	 * Created in a field initializer on the main thread, so the handler is bound to the main
	 * looper. handleMessage therefore runs on the UI thread even though delay() sends from a timer
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Object obj=msg.obj;
			Log.i(TAG, "msg.obj:"+msg.obj);
			// A message with no obj shows a network-error dialog through MyDialog, but not once
			// the activity is finishing.
			if(obj==null){
				if(!isFinishing()){
					new MyDialog(MainActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			}else{
				switch (msg.what) {
				// 切换fragment
				case 11111:
					BaseFragment fragment = (BaseFragment) msg.obj;
					changeContent(fragment);
					setMenuSelect(msg.arg1);
					break;
				default:
					break;
				}
			}

			
		}

	};

	// 延时切换fragment
	void delay(BaseFragment baseFragment, int position) {

		// Each call starts its own Timer. It fires once after 500 ms, sends what 11111 with the
		// row in arg1 and arg2 and the fragment in obj, then cancels the task and the timer, which
		// ends the thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage(11111, position,
						position, baseFragment);
				mHandler.sendMessage(message);
				this.cancel();
				timer.cancel();
			}
		}, 500);
	}

	// 侧边栏 item 点击高亮设置
	void setMenuSelect(int selected) {
		// Leaves exactly one row selected when the index is in range. For example, 3 of 6 rows
		// selects row 3 and clears the others. An out-of-range index clears all rows.
		for (int i = 0; i < App.menus.size(); i++) {
			if (i == selected) {
				App.menus.get(i).setSelect(true);
			} else {
				App.menus.get(i).setSelect(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * The days of the week passed to JPushInterface.setPushTime; initJP fills it.
	 */
	Set<Integer> days=new HashSet();
	
	Set<String> tag=new HashSet();
	/*
     * 标签 
     */
    private void setTag() {
        String tag = "Tag";
        //  检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            Toast.makeText(this, "空", Toast.LENGTH_SHORT).show();
            return;
        } 
        
        // ","隔开的多个 转换成 Set 
        String[] sArray = tag.split(",");
        // LinkedHashSet keeps the split order and drops repeats; "a,b,a" becomes {a, b}.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!isValidTagAndAlias(sTagItme)) {
                Toast.makeText(this, "空", Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(sTagItme);
            Log.i("TAG", "sTagItme:"+sTagItme);
        }
      
        
        //调用JPush API设置Tag
       JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, this);

    }
    
    
    
    /**
     * 别名 
     */
    private void setAlias() {
        // The alias goes through the same checks as a tag and is sent with a null tag set.
        String alias = "Alias";
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(this, "空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidTagAndAlias(alias)) {
            Toast.makeText(this, "空", Toast.LENGTH_SHORT).show();
            return;
        } 
        
        //调用JPush API设置Alias
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, this);
    }
    
    
    
    /*
     * 设置通知提示方式 - 基础属性
     */
    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
        
			
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;  //设置为闪光灯提示
			Log.e(TAG, "Notification.DEFAULT_LIGHTS;");
			
        // Registers the builder under id 1, with auto-cancel on tap and lights as the only
        // default.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }
	
    
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		// Ends the process only when the activity is destroyed without finishing and no exit has
		// already been marked. The flag is set first, so this runs once.
		if (app != null) {
			if (!isFinishing()) {
				if(!MyReceiver.isDestory){
					MyReceiver.isDestory=true;
					finish();
					app.exitApp(false);
					System.exit(0);
				}
				
			}
		}
	}
	/**
	 * 极光推送
	 */
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
		
	}
	public boolean isValidTagAndAlias(String s) {
		        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		        Matcher m = p.matcher(s);
		        return m.matches();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//接收新的intent
		if(null==intent){
			return;
		}
		// Finds the first row with nt_id 2; if no row has it, the new intent is ignored.
		int recommendPosition=-1;//推荐在侧边栏的position
		for(int i=0;i<App.menus.size();i++){//记录推荐位置
			if(App.menus.get(i).getNt_id()==2){
				recommendPosition=i;
				break;
			}
		}
		if(recommendPosition==-1)
			return;
		
		String recommend=intent.getStringExtra("recommend");
		//推荐时切换到推荐fragment
		if("recommend".equals(recommend)){
			// Row 0 is excluded. The title changes now, and the fragment is posted 500 ms later
			// through delay(), which also highlights the row.
			if(recommendPosition>0){
				top_center_tv.setText(App.menus.get(recommendPosition).getN_name());
				RecommendFragment recommendFragment = new RecommendFragment();
				delay(recommendFragment, recommendPosition);
			}
			
		}
		
	}
	
    
  
}
