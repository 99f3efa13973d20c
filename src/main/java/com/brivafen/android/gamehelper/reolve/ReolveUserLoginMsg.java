/*
 * Builds a LoginMsg from a success response's game and version objects, prefixing the top and load
 * picture paths with HttpClientConn.URL_DEF. Any other status or malformed JSON returns null.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.libs.net.HttpClientConn;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveUserLoginMsg {
	String TAG = "ReolveUserLoginMsg";

	public LoginMsg reolve(Context context, String result) {
		LoginMsg logMsg = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.getString("status").equals("success")) {
				String error = jsonObject.getString("error_message");
				Log.e(TAG, "error:" + error);
			} else {
				JSONObject gameObject = jsonObject.getJSONObject("game");
				// It is created only after the game object is found, so a missing game returns
				// null, while a missing version returns a LoginMsg with only the game fields set.
				logMsg = new LoginMsg();
				int g_id = gameObject.optInt("g_id");
				String g_top_picture = HttpClientConn.URL_DEF
						+ gameObject.optString("g_top_picture");
				// The load picture is read from g_load_picture and stored through
				// setA_load_picture.
				String a_load_picture = HttpClientConn.URL_DEF
						+ gameObject.optString("g_load_picture");
				String g_description_format = gameObject
						.optString("g_description_format");
				logMsg.setG_id(g_id);
				logMsg.setA_load_picture(a_load_picture);
				logMsg.setG_top_picture(g_top_picture);
				logMsg.setG_description_format(g_description_format);

				JSONObject versionObject = jsonObject.getJSONObject("version");
				int c_id = versionObject.optInt("c_id");
				String c_name = versionObject.optString("c_name");
				String c_description = versionObject.optString("c_description");
				// optDouble gives NaN when c_value is absent or not numeric.
				double c_value = versionObject.optDouble("c_value");
				logMsg.setC_id(c_id);
				logMsg.setC_name(c_name);
				logMsg.setC_description(c_description);
				logMsg.setC_value(c_value);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logMsg;

	}
}
