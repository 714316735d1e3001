/*
 * A frame animation on an ImageView that restarts at frame 0 by calling scheduleFrame(0) each time
 * a cycle completes.
 */
package com.lanvano.tinew.activity;

import android.widget.ImageView;

import com.lanvano.tinew.util.FrameAnimator;

class ImageFlyAnimator extends FrameAnimator {

	final RockStartRunnable runnable;
	
	ImageFlyAnimator(RockStartRunnable runnable, ImageView imageView, int[] frames, int[] durations, boolean playOnce) {
		super(imageView, frames, durations, playOnce);
		this.runnable = runnable;
	}
	
	@Override
	public void onCycleComplete() {
		scheduleFrame(0);
	}
	
}
