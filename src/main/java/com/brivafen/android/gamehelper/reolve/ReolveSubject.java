/*
 * Turns a game_recommend response into a Subject holding Game entries and the page total. Icon
 * paths are prefixed with HttpClientConn.URL_DEF, while the download URL is kept as sent. A
 * non-success status or malformed JSON returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.Subject;
import com.brivafen.android.libs.net.HttpClientConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveSubject {
	static String TAG = "ReolveSubject";

	public Subject reolve(Context context, String result, int start) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		Subject subject = null;
		try {
			jsonObject = new JSONObject(result);

			String status = jsonObject.getString("status");
			if (status.equals("success")) {

				List<Game> list = new ArrayList<Game>();
				// The Subject exists before the array is read, so a JSON error in the loop or a
				// missing page_total still returns it; with a missing page_total its list is
				// already set.
				subject = new Subject();
				jsonArray = jsonObject.getJSONArray("game_recommend");
				for (int i = 0; i < jsonArray.length(); i++) {
					Game game = new Game();
					JSONObject jsonGame = (JSONObject) jsonArray.get(i);
					game.setId(jsonGame.optInt("gr_id"));
					game.setIcon(HttpClientConn.URL_DEF
							+ jsonGame.optString("gr_lit_picture"));
					game.setName(jsonGame.optString("gr_name"));
					game.setDescription(jsonGame.optString("gr_description"));
					game.setType(jsonGame.optString("gr_type"));
					game.setDownUrl(jsonGame
							.optString("gr_download_url_android"));
					game.setCapacity(jsonGame.optString("gr_size"));
					list.add(game);
				}

				subject.setList(list);
				// Unlike the optional per-game fields, page_total is read with getInt, so it must
				// be present and numeric.
				int page_total = jsonObject.getInt("page_total");
				subject.setPage_total(page_total);
			} else {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return subject;
	}
}
