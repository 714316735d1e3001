/*
 * Login tip animator: when a cycle completes it clears the tip image and hides tipView, undoing
 * what refreshUser set before the tip started.
 */
package com.lanvano.tinew.fragment;

import android.view.View;
import android.widget.ImageView;

import com.lanvano.tinew.util.FrameAnimator;

class TipEndAnimator extends FrameAnimator {
    final TipStartTask task;

    TipEndAnimator(TipStartTask task,ImageView control,int[] frames, int[] durations, boolean playOnce){
        super(control,frames,durations,playOnce);
        this.task=task;
    }

    @Override
    public void onCycleComplete(){
        task.tab.tipView.setImageResource(0);
        task.tab.tipView.setVisibility(View.GONE);
    }
}
