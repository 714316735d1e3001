/*
 * Welcome-screen frame animation. When a cycle completes, it records that the opening animation
 * has been shown, opens MainActivity, finishes the welcome activity and applies a fade transition.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.FrameAnimator;
import com.lanvano.tinew.util.PrefsUtils;

class OpeningAnimationListener extends FrameAnimator
{
    final WelcomeAnimationActivity activity;

    OpeningAnimationListener(WelcomeAnimationActivity activity, ImageView imageView,
                             int[] drawables, int[] durations, boolean playOnce)
    {
        super(imageView, drawables, durations, playOnce);
        this.activity = activity;
    }

    @Override
    public void onCycleComplete()
    {
        PrefsUtils.putBoolean("OpeningAnimation", false);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // overridePendingTransition has to follow startActivity and finish to apply to this
        // switch.
        activity.overridePendingTransition(R.anim.main_fadein, R.anim.main_fadeout);
    }
}
