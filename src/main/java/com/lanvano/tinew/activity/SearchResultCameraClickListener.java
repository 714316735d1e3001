/*
 * Opens CameraActivity and then finishes SearchResultActivity, so the camera replaces the result
 * screen instead of stacking on top of it.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

class SearchResultCameraClickListener implements View.OnClickListener {

	final SearchResultActivity activity;

	SearchResultCameraClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, CameraActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
