/*
 * Opens RockActivity with this listener's tmid as the "tmid" extra, then finishes
 * SearchResultActivity so it is not kept behind the new screen.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

class SearchResultRockClickListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	final String tmid;
	
	SearchResultRockClickListener(SearchResultActivity activity, String tmid) {
		this.activity = activity;
		this.tmid = tmid;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, RockActivity.class);
		intent.putExtra("tmid", tmid);
		activity.startActivity(intent);
		activity.finish();
	}

}
