/*
 * Creates an ImageFlyAnimator over the activity's wave view, frames and frame durations, passing
 * this runnable and true.
 */
package com.lanvano.tinew.activity;

class RockStartRunnable implements Runnable {
    final RockActivity activity;

    RockStartRunnable(RockActivity rockActivity) {
        this.activity = rockActivity;
    }

    @Override
    public void run() {
        new ImageFlyAnimator(this,
                activity.waveView,
                activity.waveFrames,
                activity.frameDurations,
                true);
    }
}
