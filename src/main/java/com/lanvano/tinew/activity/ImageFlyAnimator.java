package com.lanvano.tinew.activity;

import android.widget.ImageView;

import com.lanvano.tinew.util.FrameAnimator;

class ImageFlyAnimator extends FrameAnimator {

	final RockStartRunnable runnable;
	
	ImageFlyAnimator(RockStartRunnable runnable, ImageView imageView, int[] frames, int[] durations, boolean repeat) {
		super(imageView, frames, durations, repeat);
		this.runnable = runnable;
	}
	
	@Override
	public void onCycleComplete() {
		scheduleFrame(0);
	}
	
}
