/*
 * Maps each request code to its endpoint address. The constants name the requests, the private
 * constructor fills the map, and callers reach it through the lazily created instance. NetDataImpl
 * looks the address up by the same code that travels as a message's what, so every code sent
 * through GetNetData needs an entry here.
 */
package com.brivafen.android.gamehelper.webdata;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class ConstantUtil {
	/**
	 * Request codes; NetDataThread echoes them back in Message.what, so each must stay distinct
	 * from the others.
	 */
	public static  final int REGISTER=1004;
	public static  final int LOGIN=1001;
	public static  final int MAINMSG=1002;
	public static  final int TOKEN=1003;
	public static  final int MENU=2002;
	public static  final int HOME=3001;
	public static final int HOT = 5001;
	public static final int UPDATE_VERSION = 4001;

	public static final int FEEDBACK = 6001;
	public static final int RECOMMEND = 9001;
	public static final String GAME_ID = "59";

	/**
	 * Keyed by request code; a code with no entry yields a null address from get.
	 */
	private Map<Integer, String> urlMap = new HashMap<Integer, String>();
	private static ConstantUtil instant;

	/**
	 * 私有构造方法
	 */
	@SuppressLint("UseSparseArrays")
	private ConstantUtil() {
		urlMap.put(LOGIN,
				"https://api.gamehelper.example/game_helper/user/user_login");
		urlMap.put(REGISTER, "https://api.gamehelper.example/game_helper/user/user_register");
		urlMap.put(FEEDBACK, "http://api.gamehelper.example/game_helper/feedback/do_feedback");
		urlMap.put(MAINMSG,
				"http://api.gamehelper.example/game_helper/game/game_info");
		urlMap.put(TOKEN,
				"http://api.gamehelper.example/game_helper/user/random_token");
		urlMap.put(MENU,
				"http://api.gamehelper.example/game_helper/nav/nav_list");
		urlMap.put(HOME,
				"http://api.gamehelper.example/game_helper/article/article_list");
		urlMap.put(HOT,
				"http://api.gamehelper.example/game_helper/article/article_search_list");
		
		urlMap.put(
				UPDATE_VERSION,
				"http://stats.gamehelper.example/gamezoneaV2/index.php?&con=json&action=version&do=latest_version&type=4");
		
		urlMap.put(
				RECOMMEND,
				"http://api.gamehelper.example/game_helper/game/game_recommend_list");
		}

	/**
	 * Creates the instance on the first call and returns the stored one on later calls.
	 */
	public static ConstantUtil getInstant() {
		if (instant == null) {
			instant = new ConstantUtil();
		}
		return instant;
	}

	/**
	 * 获取urlmap
	 * 
	 * @return
	 */
	public Map<Integer, String> getUrlmap() {
		// Returns the live map itself, so a change made by any caller shows in every later lookup.
		return urlMap;
	}
}
