/*
 * Runnable that calls the page's JavaScript function setLoading() inside RockActivity's web view.
 */
package com.lanvano.tinew.activity;

class RockSetLoadingTask implements Runnable {

	final RockActivity activity;
	
	RockSetLoadingTask(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.webView.loadUrl("javascript:setLoading();");
	}
	
}
