/*
 * Application class that sets up shared libraries at start and holds app-wide state. onCreate
 * configures the image loader and push service before any screen runs; static fields carry screen
 * size, a title and cached lists between screens, while instance fields keep the session id and
 * current user. changeTextSize steps the text size of given views between three levels and stores
 * the chosen level.
 */
package com.brivafen.android.libs;

import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.entity.User;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ta.TAApplication;

import java.util.List;

public class App extends TAApplication {
	public static int width = 720;
	public static int height = 1280;
	public static int statusBarHeight = 0;
	
	private String TAG = "App";
	public static String title ;
	public static List<StrategyContent> strategyContents;
	public static List<Menu> menus;

	@Override
	public void onCreate() {
		super.onCreate();
		// Four loader threads at NORM_PRIORITY - 2, which is 3; a 2 MiB memory cache (2 * 1024 *
		// 1024 = 2,097,152 bytes); a disk cache capped at 50 MiB and 1000 files, named by the MD5
		// of the image address; one decoded size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(1000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader.getInstance().init(config);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	private User user;

	/**
	 * 更改字体大小
	 * @param tag  大，中，小
	 * @param es	需要更改的控件集合
	 */
	public static void changeTextSize(String tag, List<TextView> es) {// big//norml//small
		// The stored level is the baseline the steps below start from; it must not be null, since
		// equals is called on it.
		String textsize=PreferencesUtils.getPreferences(getApplication(), "textsize");	
		
		// Asking for the level already stored changes nothing.
		if ((textsize.equals("big") && tag.equals("big"))||
				(textsize.equals("small") && tag.equals("small")) ||
				(textsize.equals("norml") && tag.equals("norml"))) {
			return;
		}
		Log.i("APP","tag"+tag);
			Log.i("APP","textsize:"+textsize);
		for (int i = 0; i < es.size(); i++) {
			TextView t = es.get(i);
			Log.i("APP","textView.getTag()"+t.getTag());
			// Each view's tag must hold its current size as an Integer; the tag is rewritten with
			// every change so the next call starts from it.
			int size = (Integer) t.getTag();			
			// Steps: small to big adds 4, any other level to big adds 2; big to small subtracts 4,
			// norml to small subtracts 2; big to norml subtracts 2, small to norml adds 2. For
			// example, a view at 14 under small asked for big becomes 18.
			if ("big".equals(tag)) {
				if(textsize.equals("small")){
					t.setTextSize(size + 4);
					t.setTag((size + 4));
								}else {
									t.setTextSize(size + 2);
									t.setTag((size + 2));
									Log.i("APP","textView.setTextSize(size+2)"+(size + 2));
								}
								
			} else if("small".equals(tag)){								
				if(textsize.equals("big")){
					t.setTextSize(size - 4);
					t.setTag((size - 4));
					Log.i("APP","textView.setTextSize(size-4)"+(size - 4));
				}else {
					if(textsize.equals("norml")){
						t.setTextSize(size - 2);
						t.setTag((size - 2));	
					}
					}					
			}else if("norml".equals(tag)){	
				if(textsize.equals("big")){
					t.setTextSize(size - 2);
					t.setTag((size - 2));
				}
				if(textsize.equals("small")){
					t.setTextSize(size + 2);
					t.setTag((size + 2));	
				}
			}
			
			Log.i("APP","size:"+size);
		}
		// Stored even when the tag matched no branch, so an unknown tag changes no view yet
		// becomes the new baseline.
		PreferencesUtils.setPreferences(getApplication(), "textsize", tag);

	}
	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
