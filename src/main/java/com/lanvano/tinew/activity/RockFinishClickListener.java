/*
 * Click listener that finishes the RockActivity it holds, whatever view was clicked.
 */
package com.lanvano.tinew.activity;

import android.view.View;

class RockFinishClickListener implements View.OnClickListener {

	final RockActivity activity;
	
	RockFinishClickListener(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
