/*
 * Title bar for RockActivity whose back button finishes that activity; the right image and right
 * text clicks do nothing.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class RockTitleListener extends TitleBar {

	final RockActivity activity;
	
	RockTitleListener(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onRightImageClick(View view) {
	
	}
	
	@Override
	protected void onRightTextClick(View view) {
	
	}
	
	@Override
	public void onBackClick(View view){
		activity.finish();
	}
}
