/*
 * Runs the start-up screen: it records the screen size, then walks a chain of server requests
 * whose replies all arrive in mHandler, where each reply starts the next request. The chain is
 * token, then login (or register when login does not succeed), then the main message with a
 * welcome picture URL. The menu follows once that picture has loaded or failed, and finally there
 * is a delayed switch to MainActivity carrying the top picture URL and the description format. The
 * progress overlay is shared with ImageProxy through its static refreshView field while the screen
 * is resumed.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.User;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.download.InitDbState;
import com.brivafen.android.libs.net.GetHttpData;
import com.brivafen.android.libs.util.GetNetImage.ImageProxy;
import com.brivafen.android.libs.util.MD5Util;
import com.brivafen.android.libs.util.MobileInfoUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends BaseActivity {
	String TAG ="WelcomeActivity";
	private ImageView welcome_logo_iv;
	private TextView progress_tv;
	private RelativeLayout progressBar_rl;
	private App app;
	private String mac;
	private String token;
	/**
	 * These are kept from the main message reply until the switch to MainActivity, which passes
	 * them on as extras; they stay null if that reply never came.
	 */
	private String topUrl = null;
	private String g_description_format = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		app =(App) getApplicationContext();
		new InitDbState().init(this);
		progressBar_rl = (RelativeLayout) findViewById(R.id.progressBar_rl);
		welcome_logo_iv = (ImageView) findViewById(R.id.welcome_logo_iv);
		progress_tv = (TextView) findViewById(R.id.progress_tv);
		// The overlay is registered here and again in onResume, and cleared in onPause, so
		// ImageProxy refers to it only while the screen is in front.
		ImageProxy.refreshView =  progressBar_rl;
		// The MAC is upper-cased so that the login and register checksums below always hash one
		// fixed spelling of it.
		mac = MobileInfoUtil.getMac(this).toUpperCase();
		Log.i(TAG,"u_mac" + mac);
		// This starts the request chain; every step after the token is driven from mHandler.
		getToken();
		getScreenMsg();
		getMobileMessge();
	}
	
	/**
	 * Builds one comma-separated line from android.os.Build fields and logs it, without changing
	 * any state.
	 */
	private String getMobileMessge(){
		String str = "Product: " + android.os.Build.PRODUCT;
		str += ", CPU_ABI: " + android.os.Build.CPU_ABI;
		str += ", TAGS: " + android.os.Build.TAGS;
		str += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
		str += ", MODEL: " + android.os.Build.MODEL;
		str += ", SDK: " + android.os.Build.VERSION.SDK;
		str += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		str += ", DEVICE: " + android.os.Build.DEVICE;
		str += ", DISPLAY: " + android.os.Build.DISPLAY;
		str += ", BRAND: " + android.os.Build.BRAND;
		str += ", BOARD: " + android.os.Build.BOARD;
		str += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
		str += ", ID: " + android.os.Build.ID;
		str += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
		str += ", USER: " + android.os.Build.USER;
		Log.i("WelcomeActivity", "phoneInfo:"+str);
		return str;
	}
	@Override
	protected void onResume() {
		super.onResume();
		ImageProxy.refreshView =  progressBar_rl;
	}
	@Override
	protected void onPause() {
		super.onPause();
		ImageProxy.refreshView =  null;
	}
	/**
	 * Replies are routed by msg.what. A null obj, for any request, shows the connection error
	 * dialog instead, unless the activity is already finishing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = msg.obj;
			if (object == null) {
				if (!isFinishing()) {
					new MyDialog(WelcomeActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {
				switch (msg.what) {
				case ConstantUtil.MENU:
					@SuppressWarnings("unchecked")
					List<Menu> menus = (List<Menu>) object;
					if (menus != null) {
						App.menus = menus;
						exitActivity();
					}
					break;
				case ConstantUtil.TOKEN:
					// The token is kept in a field because register needs it again after a failed
					// login.
					token =(String) object;
					login(token);
					Log.i(TAG, "ConstantUtil.TOKEN");
					break;
				case ConstantUtil.LOGIN:
					User loguUser = (User) object;
					// Only "success" logs the user in. "error", any other outcome and a null user
					// all fall back to registering with the same token.
					if (loguUser != null && loguUser.getUserOut().equals("success")) {
						app.setUser(loguUser);
						getlogMsg();
					} else if(loguUser != null && loguUser.getUserOut().equals("error")) {
						register(token);
					}else {
						register(token);
					}
					break;
				case ConstantUtil.MAINMSG:
					LoginMsg lm = (LoginMsg) object;
					String url =  lm.getA_load_picture();
					topUrl = lm.getG_top_picture();
					g_description_format = lm.getG_description_format();
					int g_id = lm.getG_id();
					Log.i(TAG, "topUrl:"+topUrl);
					Log.i(TAG, "url:"+url);
					Log.i(TAG, "g_id:"+g_id);
					Log.i(TAG, " lm.getC_name():"+ lm.getC_name());
					Log.i(TAG, "lm.getC_description():" + lm.getC_description());
					Log.i(TAG, "lm.getC_value():" + lm.getC_value());
					// A cached copy on disk, or a bitmap in memory that is not recycled, hides the
					// progress overlay; otherwise the overlay is shown for the download.
					if (url != null && topUrl != null) {
						File welFile = bitmapUtils.getBitmapFileFromDiskCache(url);
						Bitmap welBitmap = bitmapUtils.getBitmapFromMemCache(url, bitmapDisplayConfig);
						if((welFile != null && welFile.exists()) || ( welBitmap != null && !welBitmap.isRecycled())){
							progressBar_rl.setVisibility(View.GONE);
						}else {
							progressBar_rl.setVisibility(View.VISIBLE);
						}
						// The callback's onLoadCompleted or onLoadFailed asks for the menu, so the
						// chain goes on once this image has loaded or failed to.
						bitmapUtils.display(welcome_logo_iv, url, bitmapDisplayConfig, new CustomBitmapLoadCallBack(progressBar_rl, progress_tv));
					} else {
                       getlogMsg();
					}
					break;
				case ConstantUtil.REGISTER:
					User registUser = (User) object;
					if (registUser != null) {
						app.setUser(registUser);
						getlogMsg();
					}
					break;
				// exitActivity sends this message with 500 as both what and obj, which is why obj
				// is cast to Integer here.
				case 500:
					int order = (Integer) msg.obj;
					if (order == 500) {
						Intent intent = new Intent(
								WelcomeActivity.this,
								MainActivity.class);
						intent.putExtra("topUrl", topUrl);
						intent.putExtra("g_description_format", g_description_format);
						startActivity(intent);
						// Calling finish() after startActivity removes the welcome screen from the
						// task, so Back from MainActivity does not return here.
						finish();
						overridePendingTransition(R.anim.open_next,
								R.anim.close_main);
					}
					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * This is the last request of the chain; its MENU reply stores the menus in App and schedules
	 * the switch to MainActivity.
	 */
	void getMenuMsg() { // 获取菜单信息
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("g_id", ConstantUtil.GAME_ID));
		listParam.add(new BasicNameValuePair("android", "1"));
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.MENU, 0, listParam);
	}
	void getToken(){
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.TOKEN, 0, null);
		Log.i(TAG, "getToken");
	}
	void register(String token){
		Log.i(TAG,"u_idfa");
		Log.i(TAG,"u_mac" + mac);
	    // The register checksum is the MD5 of the token, the MAC and a fixed suffix joined into
	    // one string.
	    String raw = token + mac + "game_helper";
		String check_str = MD5Util.MD5(raw);
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("u_idfa","" ));
		listParam.add(new BasicNameValuePair("ust_id","2"));
		listParam.add(new BasicNameValuePair("u_mac", mac));
		listParam.add(new BasicNameValuePair("check_str", check_str));
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.REGISTER, 0, listParam);
	}
	void login(String token){
		String macKey = mac + "game_helper";
		// u_mark is the MD5 of the MAC plus the suffix, and check_str then hashes the token,
		// u_mark and the suffix, so login sends no raw MAC, while register sends it as u_mac.
		String u_mark = MD5Util.MD5(macKey);
		String raw = token + u_mark + "game_helper";
		String check_str = MD5Util.MD5(raw);
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("u_mark",u_mark));
		listParam.add(new BasicNameValuePair("check_str", check_str));
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.LOGIN, 0, listParam);
	}
	/**
	 * Requests the main message for this game; it is called after a successful login or
	 * registration.
	 */
	void getlogMsg(){ 
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("g_id", ConstantUtil.GAME_ID));
		GetHttpData.getInstance().getData(this, mHandler, ConstantUtil.MAINMSG, 0, listParam);
	}
	void getScreenMsg(){//获取当前手机屏幕信息
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenWidth = dm.widthPixels;  
        int screenHeigh = dm.heightPixels;
        // Width and height in pixels go into the static App fields, where code outside this
        // activity can read them.
        App.width = screenWidth;
        App.height = screenHeigh;
        Log.i(TAG, "屏幕宽："+screenWidth);
        Log.i(TAG, "屏幕高："+screenHeigh);
        Log.i(TAG, "状态栏："+App.statusBarHeight);
        Rect appRect = new Rect();  
        getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);  
        // A top of 0 means the visible frame gives no status bar offset, so the height is read by
        // reflection from the platform's internal dimension resource. Any failure only prints the
        // stack trace and leaves App.statusBarHeight as it was.
        if (appRect.top == 0) {  //通过反射获取状态栏高度
        	Class < ? > c;
			try {
				c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, and getDimensionPixelSize turns it into pixels.
            int x = Integer.parseInt(field.get(obj).toString());  
            App.statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
	void exitActivity() {
		// The task runs on the timer thread, so it posts to mHandler and the activity is started
		// on the main thread about 2000 ms later. cancel() keeps the task from running again, and
		// timer.cancel() ends the timer's thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = mHandler.obtainMessage(
						500,
						Integer.valueOf(500));
				mHandler.sendMessage(message);
				this.cancel();
				timer.cancel();
			}
		}, 2000);
	}
	/**
	 * Hides the overlay, shows the loaded bitmap with a one-second fade-in and sets the progress
	 * text to 100%.
	 */
	void setPic(ImageView imageView,Bitmap mBitmap,RelativeLayout progressBar_rl,TextView progress_tv){
		progressBar_rl.setVisibility(View.GONE);
		imageView.setImageBitmap(mBitmap);
		progress_tv.setText("100%");
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		anim.setDuration(1000);
		imageView.setAnimation(anim);
		anim.start();
	}
	     @Override
	      public boolean onKeyDown(int keyCode, KeyEvent event) {
		     if (keyCode == KeyEvent.KEYCODE_BACK) {
			     finish();
	             // System.exit(0) ends the process and does not return, so only other keys reach
	             // the call below, and any pending request chain stops with the process.
	             System.exit(0);
		     }
		     return super.onKeyDown(keyCode, event);
	     }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * A callback for each load, turning download progress into whole percentages for ImageProxy
	 * and starting the menu request once the picture is shown or has failed.
	 */
	public class CustomBitmapLoadCallBack extends
			SimpleBitmapLoadCallBack<ImageView> {
		private RelativeLayout progressBar_rl;
		private TextView progress_tv;
		/**
		 * -1 matches no real percentage, so the first progress call is always passed on.
		 */
		int lastPercent = -1;
		public CustomBitmapLoadCallBack(
				RelativeLayout progressBar_rl, TextView progress_tv) {
			this.progressBar_rl = progressBar_rl;
			this.progress_tv = progress_tv;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			super.onLoading(container, uri, config, total, current);
			// An unknown length (total 0) gives no percent.
			if (total <= 0) {
				return;
			}
			Log.i(TAG,
					"onLoading..." + (int) ((current * 100) / total));
			
			// The whole percentage is computed in long before the cast, so large sizes do not
			// overflow. For example, 51200 of 204800 bytes gives 25.
			int p = (int) ((current * 100) / total);
			// Progress is forwarded only when the whole percentage changes, so many small chunks
			// within one percent cause one refresh.
			if(lastPercent != p){
				ImageProxy.refreshProgress(uri, p);
				Log.i(TAG, "onLoading..." + (int) ((current * 100) / total));
				lastPercent = p;
			}
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			Log.i(TAG, "onLoadFailed");
			// A failed load hides the overlay and still asks for the menu, so start-up goes on
			// without the picture.
			progressBar_rl.setVisibility(View.GONE);
			getMenuMsg();
		}

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
			Log.i(TAG, "onLoadStarted");
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// The picture is shown first, and then the menu is requested; that reply leads to
			// MainActivity about two seconds later.
			setPic(container, bitmap, progressBar_rl, progress_tv);
			getMenuMsg();
		}
	}
	
}
