/*
 * Title bar for SearchResultActivity. The right image replaces the result screen with
 * CameraActivity, the back button defers to finishOrReturnHome, and a right text click does
 * nothing.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class SearchResultCameraTitleListener extends TitleBar {

	final SearchResultActivity activity;
	
	SearchResultCameraTitleListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onRightImageClick(View view) {
		Intent intent = new Intent(activity, CameraActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	protected void onRightTextClick(View view) {
		
	}
	
	@Override
	public void onBackClick(View view){
		activity.finishOrReturnHome();
	}

}
