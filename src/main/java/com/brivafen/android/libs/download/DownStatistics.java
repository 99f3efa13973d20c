/*
 * Reports one game download to a stats endpoint by posting the game id, name, download address and
 * device MAC, and returns the reply.
 */
package com.brivafen.android.libs.download;

import android.content.Context;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.libs.net.HttpClientConn;
import com.brivafen.android.libs.util.MobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownStatistics {

	/**
	 * 简要描述/Brief description: 下载游戏统计
	 */
	public String downByUrl(Context context, Game game, int from) {
		String path = "http://stats.gamehelper.example/gamezoneaV2/index.php?con=json&action=downV3Market";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String concatenation turns a null value into the text null rather than dropping the
		// parameter.
		params.add(new BasicNameValuePair("aid", "" + game.getId()));
		params.add(new BasicNameValuePair("title", "" + game.getName()));
		params.add(new BasicNameValuePair("downurl", "" + game.getDownUrl()));
		params.add(new BasicNameValuePair("mac", ""
				+ MobileInfoUtil.getMac(context)));
		String result = HttpClientConn.post(context, params, path);

		// Null or whitespace-only replies become an empty string, so callers never get null; other
		// replies are returned untrimmed.
		if (result == null || result.trim().equals("")) {
			result = "";
		}

		return result;
	}
}
