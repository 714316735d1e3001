/*
 * Closes the sliding drawer screen when its animation ends by hiding the drawer layout and then
 * finishing the activity. The start and repeat events need no action.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.view.animation.Animation;

class SlidingDrawerAnimationListener implements Animation.AnimationListener {

    final SlidingDrawerActivity activity;

    SlidingDrawerAnimationListener(SlidingDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        /*---在动画结束后，隐藏抽屉菜单---*/
        activity.drawerLayout.setVisibility(View.GONE);
        activity.finish();
    }

}
