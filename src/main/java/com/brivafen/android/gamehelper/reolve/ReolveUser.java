/*
 * Reads a user response into a User. "success" fills id, mark and nick from the nested user object
 * and sets userOut to "success". A "logout" whose error_message contains 用户不存在 yields a User with
 * only userOut "error", and anything else returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveUser {
	String TAG = "ReolveUser";

	public User reolve(Context context, String result) {
		User user = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("logout".equals(status)) {
				String error = jsonObject.getString("error_message");// 登陆出错
				Log.e(TAG, "error:" + error);
				// Any other logout message leaves user null, the same result as other failures.
				if (error.contains("用户不存在")) {
					user = new User();
					user.setUserOut("error");

				}
			} else if ("success".equals(status)) {
				user = new User();
				JSONObject object = jsonObject.optJSONObject("user");
				user.setId(object.optInt("u_id"));
				user.setU_mark(object.optString("u_mark"));
				user.setU_nick(object.optString("u_nick"));
				user.setUserOut("success");

			} else if (!status.equals("success")) {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;

	}
}
