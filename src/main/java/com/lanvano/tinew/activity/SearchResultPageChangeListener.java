package com.lanvano.tinew.activity;

import android.support.v4.view.dk;

class SearchResultPageChangeListener implements dk {

	final SearchResultActivity activity;
	
	SearchResultPageChangeListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		activity.selectPoint(position);
		activity.updatePointHints();
	}
	
	@Override
	public void a(int position, float offset, int offsetPixels) {

	}
	
	@Override
	public void b(int state) {

	}
}
