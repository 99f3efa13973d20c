/*
 * Turns the home article-list JSON into a Home holding Strategy items. Each article's
 * a_content_format array becomes StrategyContent entries, and image entries get a picSize class
 * from their aspect ratio. The article then takes its preview images and first text snippet from
 * those entries. The Home's status is set to "success" or "empty" to match the response.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveHome {
	static String TAG = "ReolveHome";

	/**
	 * Status "empty" gives a Home with status "empty" and no articles; any unknown status or
	 * malformed JSON gives null, and a JSON error partway through the loops drops the whole result.
	 */
	public Home reolve(Context context, String result, int start) {

		Home home = null;
		try {
			JSONObject jsonObject = new JSONObject(result);

			String status = jsonObject.getString("status");
			if (status.equals("empty")) {
				String error = jsonObject.getString("error_message");// 3、返回失败
				Log.e(TAG, "error:" + error);
				home = new Home();
				home.setList(new ArrayList<Strategy>());
				home.setStatus("empty");
			} else if (status.equals("success")) {
				// The Home exists before the array is read, so a JSONException inside the loops
				// returns this object with no list, page total or status set, rather than null.
				home = new Home();
				List<Strategy> list = new ArrayList<Strategy>();

				JSONArray jsonArray = jsonObject.getJSONArray("article_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					Log.i(TAG, "i:" + i);
					JSONObject jsonGame = (JSONObject) jsonArray.get(i);
					Strategy strategy = new Strategy();
					List<StrategyContent> contents = new ArrayList<StrategyContent>();
					strategy.setAt_id(jsonGame.optInt("at_id"));
					strategy.setA_id(jsonGame.optInt("a_id"));
					strategy.setA_title(jsonGame.optString("a_title"));
					strategy.setA_img_show_number(jsonGame
							.optInt("a_img_show_number"));
					Log.i(TAG,
							"strategy.getA_img_show_number()："
									+ strategy.getA_img_show_number());
					// Each article must carry a_content_format, because getJSONArray throws when
					// it is absent.
					JSONArray ja = jsonGame.getJSONArray("a_content_format");
					for (int j = 0; j < ja.length(); j++) {
						Log.i(TAG, "j:" + j);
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
							float heightToWidth, widthToHeight;
							// A zero width or height gives class 0 and avoids dividing by zero.
							if (width == 0 || height == 0) {
								strategyContent.setPicSize(0);
							} else {
								heightToWidth = (float) height / width;
								widthToHeight = (float) width / height;
								// A square or tall image is class 1, for example 400x400 gives 1.0
								// > 0.8. A wide image is class 2, for example 800x400 gives a
								// width ratio of 2 > 1.25. Since height/width at or below 0.8
								// means width/height at or above 1.25, nearly every non-zero size
								// lands in class 1 or 2.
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

					// imageCount counts the images already placed, so the second and third img
					// entries fill pic2 and pic3.
					int imageCount = 0;
					for (int q = 0; q < contents.size(); q++) {
						StrategyContent strategyContent = contents.get(q);
						if ("img".equals(contents.get(q).getType())) {
							// With a_img_show_number 1, only the first image is used. Any other
							// value, including 0 when the key is missing, fills up to three slots
							// in order: images A, B, C, D give pic1=A, pic2=B, pic3=C.
							if (strategy.getA_img_show_number() == 1) {
								strategy.setPic1(strategyContent.getContent());
								strategy.setPic1_size(strategyContent
										.getPicSize());
								Log.i(TAG,
										"strategy.getPic1()："
												+ strategy.getPic1());
								break;
							} else {
								if (imageCount == 0) {
									strategy.setPic1(contents.get(q)
											.getContent());
									strategy.setPic1_size(strategyContent
											.getPicSize());
									Log.i(TAG,
											"strategy.getPic1()："
													+ strategy.getPic1());
								} else if (imageCount == 1) {
									strategy.setPic2(contents.get(q)
											.getContent());
									strategy.setPic2_size(strategyContent
											.getPicSize());
									Log.i(TAG,
											"strategy.getPic2()："
													+ strategy.getPic2());
								} else if (imageCount == 2) {
									strategy.setPic3(contents.get(q)
											.getContent());
									strategy.setPic3_size(strategyContent
											.getPicSize());
									Log.i(TAG,
											"strategy.getPic3()："
													+ strategy.getPic3());
									break;
								}
								imageCount++;
							}

						}
					}
					// The first text entry becomes the preview content; with no text entry the
					// content stays unset.
					for (int l = 0; l < contents.size(); l++) {
						String type = contents.get(l).getType();
						if ("text".equals(type)) {
							strategy.setContent(contents.get(l).getContent());
							Log.i(TAG, "strategy：" + strategy.getContent());
							break;
						}
					}

					strategy.setStrategyContents(contents);
					list.add(strategy);
				}
				// page_total is 0 when the key is missing.
				int page_total = jsonObject.optInt("page_total");
				home.setPage_total(page_total);
				home.setList(list);
				home.setStatus("success");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return home;
	}
}
