/*
 * Builds the menu list from the nav array: a fixed first entry titled 返回首页 with the home icon, one
 * Menu per nav item, and a fixed last entry titled 用户设置 with the user icon. For example, a nav
 * array of three items gives five menus. Only the first menu starts selected, and a non-success
 * status returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveMenuList {
	static String TAG = "ReolveMenuList";

	public List<Menu> reolve(Context context, String result, int start) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		List<Menu> list = null;
		try {
			jsonObject = new JSONObject(result);

			if (!jsonObject.getString("status").equals("success")) {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
				return list;
			} else {
				// The list is created before nav is read, so a missing nav key returns an empty,
				// non-null list.
				list = new ArrayList<Menu>();
				jsonArray = jsonObject.getJSONArray("nav");
				Menu menu = new Menu();
				menu.setN_name("返回首页");
				menu.setN_icon_index(R.drawable.slider_home);
				list.add(menu);
				for (int i = 0; i < jsonArray.length(); i++) {
					menu = new Menu();
					JSONObject jsonGame = (JSONObject) jsonArray.get(i);
					menu.setG_id(jsonGame.optInt("g_id"));
					menu.setAt_id(jsonGame.optInt("at_id"));
					menu.setT_ids(jsonGame.optInt("t_ids"));
					menu.setN_name(jsonGame.optString("n_name"));
					menu.setNt_id(jsonGame.optInt("nt_id"));
					// Server icon indexes 0 to 5 map to fixed drawables, and any other value,
					// including a negative one, uses slider_all. A missing key reads as 0 and gets
					// the home icon.
					int iconIndex = jsonGame.optInt("n_icon_index");
					if (iconIndex == 0) {
						menu.setN_icon_index(R.drawable.slider_home);
					} else if (iconIndex == 1) {
						menu.setN_icon_index(R.drawable.slider_strategy);
					} else if (iconIndex == 2) {
						menu.setN_icon_index(R.drawable.slider_notice);
					} else if (iconIndex == 3) {
						menu.setN_icon_index(R.drawable.slider_guide);
					} else if (iconIndex == 4) {
						menu.setN_icon_index(R.drawable.slider_screenshot);
					} else if (iconIndex == 5) {
						menu.setN_icon_index(R.drawable.slider_recommend);
					} else {
						menu.setN_icon_index(R.drawable.slider_all);
					}
					list.add(menu);
				}
				menu = new Menu();
				menu.setN_name("用户设置");
				menu.setN_icon_index(R.drawable.slider_user);
				list.add(menu);
				// Every entry's selection is set, so only the leading fixed entry starts selected.
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						list.get(i).setSelect(true);
					} else {
						list.get(i).setSelect(false);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
