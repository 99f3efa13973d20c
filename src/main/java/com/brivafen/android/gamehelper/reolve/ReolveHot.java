/*
 * Turns the article_search_list array into Strategy items that carry only a g_tid from g_id, a
 * title from asw_word and an at_id of -1. A non-success status or malformed JSON returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Strategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveHot {
	static String TAG = "ReolveHot";

	public List<Strategy> reolve(Context context, String result, int start) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		List<Strategy> list = null;
		try {
			jsonObject = new JSONObject(result);

			String status = jsonObject.getString("status");
			if (status.equals("success")) {

				// The list exists before the array is read, so a JSON error partway through
				// returns the items parsed so far.
				list = new ArrayList<Strategy>();

				jsonArray = jsonObject.getJSONArray("article_search_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					Strategy strategy = new Strategy();
					JSONObject jsonGame = (JSONObject) jsonArray.get(i);
					strategy.setG_tid(jsonGame.optInt("g_id"));
					strategy.setA_title(jsonGame.optString("asw_word"));
					// -1 is set on every item here rather than read from the response.
					strategy.setAt_id(-1);
					list.add(strategy);
				}
			} else {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
