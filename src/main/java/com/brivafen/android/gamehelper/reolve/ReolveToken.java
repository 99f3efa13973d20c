/*
 * Extracts the token string from a response whose status is "success". Any other status, a missing
 * token or malformed JSON gives null after logging.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveToken {
	String TAG = "ReolveToken";

	public String reolve(Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.getString("status").equals("success")) {
				String error = jsonObject.getString("error_message");// 3、失败
				Log.e(TAG, "error:" + error);
			} else {
				return jsonObject.getString("token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

}
