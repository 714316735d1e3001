/*
 * Opens photoview_activity with the url given at construction as its "url" extra;
 * SearchResultActivity stays open underneath.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

class SearchResultPhotoClickListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	final String url;
	
	SearchResultPhotoClickListener(SearchResultActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, photoview_activity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

}
