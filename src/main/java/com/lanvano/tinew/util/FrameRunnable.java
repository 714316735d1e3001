/*
 * Posted task that shows one frame of a FrameAnimator and then schedules the following frame. At
 * the last frame it reports a finished cycle instead and restarts from frame 0 unless playOnce is
 * set.
 */
package com.lanvano.tinew.util;

class FrameRunnable implements Runnable {

    final FrameAnimator animator;
    final int index;

    FrameRunnable(FrameAnimator animator, int index) {
        this.animator = animator;
        this.index = index;
    }

    public void run() {
        animator.imageView.setImageResource(animator.frames[index]);
        // Reaching the last index ends a cycle, e.g. with 4 frames, index 3 calls onCycleComplete
        // before frame 0 is scheduled again.
        if (index == animator.lastIndex) {
            animator.onCycleComplete();
            // 循环播放
            if (!animator.playOnce) {
                animator.scheduleFrame(0);
            }
        }
        else if (index + 1 < animator.frames.length) {
            animator.scheduleFrame(index + 1);
        }
    }

}
