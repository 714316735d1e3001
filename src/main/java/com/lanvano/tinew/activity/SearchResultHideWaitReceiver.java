/*
 * Broadcast receiver that reacts only to action.hideWaitProgress: it hides the activity's loading
 * layout and shows the view pager in its place.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SearchResultHideWaitReceiver extends BroadcastReceiver {

	final SearchResultActivity activity;
	
	SearchResultHideWaitReceiver(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action.hideWaitProgress")) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.viewPager.setVisibility(View.VISIBLE);
		}
	}
}
