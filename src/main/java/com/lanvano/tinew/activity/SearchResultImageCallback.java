/*
 * Handles the reply for one named image. A String response is parsed as JSON; its imagePath
 * becomes the activity's matchedImageUrl, and its tmlist array is handed to parseMatchResult. Both
 * the error override and malformed JSON clear matchedImageUrl, show a toast with the message, hide
 * the loading layout and reveal the view pager.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvano.tinew.util.ContextUtils;

class SearchResultImageCallback extends com.b.a.d.a.d {

	final SearchResultActivity activity;
	
	final String imageName;
	
	SearchResultImageCallback(SearchResultActivity activity, String imageName) {
		this.activity = activity;
		this.imageName = imageName;
	}
	
	@Override
	public void a(com.b.a.c.b error, String message) {
		ContextUtils.showToast("网络异常!错误消息：" + message);
		activity.matchedImageUrl = "";
		activity.loadingLayout.setVisibility(View.GONE);
		activity.viewPager.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void a(com.b.a.d.h response) {

		String result = (String) response.a;

		try {
			JSONObject resultObj = new JSONObject(result);
			activity.matchedImageUrl = resultObj.getString("imagePath");
			// The note id is the first 36 characters of imageName, so imageName must be at least
			// 36 characters long.
			String noteId = imageName.substring(0, 36);
			JSONArray tmArray = resultObj.getJSONArray("tmlist");
			activity.parseMatchResult(tmArray, noteId, activity.matchedImageUrl);
		} catch (JSONException ex) {
			// This failure path restores the same views as the error override, so the loading
			// layout does not stay on screen.
			ex.printStackTrace();
			activity.matchedImageUrl = "";
			ContextUtils.showToast("网络异常!错误消息：" + ex.getMessage());
			activity.loadingLayout.setVisibility(View.GONE);
			activity.viewPager.setVisibility(View.VISIBLE);
		}

	}
}
