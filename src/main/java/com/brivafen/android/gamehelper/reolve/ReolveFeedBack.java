/*
 * Checks a feedback response. Status "success" returns the string "success" and only logs
 * feedback_status, while any other status, a missing key or malformed JSON returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveFeedBack {
	String TAG = "ReolveFeedBack";

	public String reolve(Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.getString("status").equals("success")) {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
			} else {
				String feedback_status = jsonObject.optString("feedback_status");
				Log.i(TAG, "feedback_status:" + feedback_status);
				return "success";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

}
