/*
 * When the animation ends, starts the activity's player only if the activity is resumed and a
 * player exists, then always makes the progress bar visible.
 */
package com.lanvano.tinew.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RockAnimationEndListener extends AnimatorListenerAdapter {

	final RockActivity activity;
	
	RockAnimationEndListener(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		if (activity.isResumed && activity.player != null) {
			activity.player.start();
		}
		activity.progressBar.setVisibility(View.VISIBLE);
	}
	
}
