/*
 * Parses a bare JSON array of content blocks into StrategyContent entries, copying type, style,
 * content, width and height. For "img" blocks it classifies the aspect ratio the same way
 * ReolveHome does: 0 for a zero dimension, 1 when height/width exceeds 0.8, and 2 when
 * width/height exceeds 1.25.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.StrategyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveStrategyContent {
	static String TAG = "ReolveStrategyContent";

	public List<StrategyContent> reolve(Context context, String result) {

		List<StrategyContent> contents = null;
		try {

			// The list is created before parsing, so malformed input returns an empty list, an
			// error partway through returns the blocks parsed so far, and null is never returned.
			contents = new ArrayList<StrategyContent>();

			JSONArray ja = new JSONArray(result);
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jg = (JSONObject) ja.get(j);
				StrategyContent strategyContent = new StrategyContent();

				strategyContent.setType(jg.optString("type"));
				strategyContent.setStyle(jg.optString("style"));
				strategyContent.setContent(jg.optString("content"));
				strategyContent.setWidth(jg.optInt("width"));
				strategyContent.setHeight(jg.optInt("height"));
				if ("img".equals(strategyContent.getType())) {
					int width = jg.optInt("width");
					int height = jg.optInt("height");
					Log.i(TAG, "width" + width);
					Log.i(TAG, "width" + width);
					Log.i(TAG,
							"strategyContent.getContent()"
									+ strategyContent.getContent());
					float heightToWidth, widthToHeight;
					if (width == 0 || height == 0) {
						strategyContent.setPicSize(0);
					} else {
						heightToWidth = (float) height / width;
						widthToHeight = (float) width / height;
						if (heightToWidth > 0.8) {
							strategyContent.setPicSize(1);
						} else if (widthToHeight > 1.25) {
							strategyContent.setPicSize(2);
						} else {
							strategyContent.setPicSize(0);
						}
					}

				}
				contents.add(strategyContent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;
	}
}
