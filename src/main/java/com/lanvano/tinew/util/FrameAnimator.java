/*
 * Plays a fixed list of drawable frames in an ImageView by posting one FrameRunnable per frame
 * with that frame's delay. Each runnable shows its frame and schedules the next one, while
 * subclasses decide through onCycleComplete what happens at the end of each cycle.
 */
package com.lanvano.tinew.util;

import android.widget.ImageView;

/**
 * 逐帧动画。
 * 
 */
public abstract class FrameAnimator {

    /**
     * 动画设置的ImageView
     */
    ImageView imageView;
    /**
     * 逐帧播放的图片数组
     */
    int[] frames;
    /**
     * 每帧运行的间隔，单位：毫秒。
     */
    private int[] durations;
    /**
     * 最后一帧的索引
     */
    int lastIndex;

    /**
     * When true, the animation stops after the last frame instead of starting again at frame 0.
     */
    boolean playOnce;

    public FrameAnimator(ImageView imageView, int[] frames, int[] durations,
                         boolean playOnce) {
        this.imageView = imageView;
        this.frames = frames;
        this.durations = durations;
        this.playOnce = playOnce;

        this.lastIndex = frames.length - 1;
        // Frame 0 is shown at once and then shown again after durations[0], so durations[i] is the
        // wait before frame i appears. frames must not be empty, and durations needs one entry per
        // frame.
        this.imageView.setImageResource(this.frames[0]);
        scheduleFrame(0);

    }

    /**
     * 一个动作完整结束时调用
     */
    public  abstract void onCycleComplete();

    public void scheduleFrame(int frameIndex) {
        // 延迟该帧的间隔时间后显示该帧
        imageView.postDelayed(new FrameRunnable(this, frameIndex),
                durations[frameIndex]);
    }

}
