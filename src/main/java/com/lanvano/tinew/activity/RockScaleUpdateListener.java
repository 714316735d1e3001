/*
 * On every frame, copies the animator's "scaleX" value onto the web view's Y scale, so the
 * animator must hold a float property named scaleX.
 */
package com.lanvano.tinew.activity;

import android.animation.ValueAnimator;

class RockScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final RockActivity activity;
	
	RockScaleUpdateListener(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		activity.webView.setScaleY((Float) animator.getAnimatedValue("scaleX"));
	}
	
}
