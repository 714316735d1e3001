/*
 * Loads the question page from the app's assets into RockActivity's web view for the given tmid,
 * with a random r, then clears the activity's isShaking flag.
 */
package com.lanvano.tinew.activity;

class RockLoadTimuTask implements Runnable {

	final RockActivity activity;
	
	final String tmid;
	
	RockLoadTimuTask(RockActivity activity, String tmid) {
		this.activity = activity;
		this.tmid = tmid;
	}
	
	@Override
	public void run() {
		activity.webView.loadUrl("file:///android_asset/timu.html?tmid=" + tmid + "&isjp=1&" + "from=RockActivity&r=" + Math.random());
		activity.isShaking = false;
	}
}
