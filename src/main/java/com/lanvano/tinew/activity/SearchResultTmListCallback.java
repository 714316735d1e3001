/*
 * Parses a String response as JSON and reads its tmlist array. It then sets the image path given
 * at construction as matchedImageUrl and passes the array, note id and path to parseMatchResult.
 * The error override does nothing, and a JSONException is only printed.
 */
package com.lanvano.tinew.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultTmListCallback extends com.b.a.d.a.d {

	final SearchResultActivity activity;
	
	final String noteId;
	
	final String imagePath;
	
	SearchResultTmListCallback(SearchResultActivity activity, String noteId, String imagePath) {
		this.activity = activity;
		this.noteId = noteId;
		this.imagePath = imagePath;
	}
	
	@Override
	public void a(com.b.a.c.b error, String message) {
		
	}
	
	@Override
	public void a(com.b.a.d.h response) {
		String result = (String) response.a;
		try {
			JSONObject resultObj = new JSONObject(result);
			JSONArray tmArray = resultObj.getJSONArray("tmlist");
			activity.matchedImageUrl = imagePath;
			activity.parseMatchResult(tmArray, noteId, imagePath);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}



}
