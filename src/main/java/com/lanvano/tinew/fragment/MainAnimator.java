/*
 * Camera-button animator: at the end of each cycle it sets animationPending and schedules
 * HomeTab.animationTask 7000 ms later, so MainAnimationTask can replay it.
 */
package com.lanvano.tinew.fragment;

import android.widget.ImageView;

import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FrameAnimator;

class MainAnimator extends FrameAnimator {
    final MainAnimationTask task;

    MainAnimator(MainAnimationTask task,ImageView control,int[] frames, int[] durations, boolean playOnce){
        super(control,frames,durations,playOnce);
        this.task=task;
    }

    @Override
    public void onCycleComplete(){
        task.tab.animationPending=true;
        ContextUtils.runDelayed(task.tab.animationTask,7000);
    }
}
