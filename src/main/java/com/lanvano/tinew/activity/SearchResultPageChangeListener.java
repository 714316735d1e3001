/*
 * Keeps the page indicator in step with the pager: each selected page highlights its point and
 * refreshes the point hints, while scroll callbacks are ignored.
 */
package com.lanvano.tinew.activity;

import android.support.v4.view.ViewPager;

class SearchResultPageChangeListener implements ViewPager.OnPageChangeListener {

	final SearchResultActivity activity;
	
	SearchResultPageChangeListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.selectPoint(position);
		activity.updatePointHints();
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
