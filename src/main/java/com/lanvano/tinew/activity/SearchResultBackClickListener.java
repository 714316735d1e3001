/*
 * Click listener whose only action is to finish the SearchResultActivity it holds.
 */
package com.lanvano.tinew.activity;

import android.view.View;

class SearchResultBackClickListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	SearchResultBackClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
