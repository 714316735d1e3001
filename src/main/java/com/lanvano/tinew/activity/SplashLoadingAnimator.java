/*
 * Animates the three loading labels on the splash screen, lighting one at a time in rotation.
 * After each step it calls delayStart again while the activity is not finishing.
 */
package com.lanvano.tinew.activity;

import com.lanvano.tinew.R;

class SplashLoadingAnimator implements Runnable{

    final SplashActivity activity;

    SplashLoadingAnimator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // elapsed modulo 3 picks the lit label: 0 lights cuoText, 1 lights tiText and 2 lights
        // benText. For example, elapsed 7 gives 1, so tiText is lit.
        if (activity.elapsed % 3 == 0) {
            activity.cuoText.setBackgroundResource(R.drawable.loading_text_light);
            activity.tiText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.benText.setBackgroundResource(R.drawable.loading_text_normal);
        } else if (activity.elapsed % 3 == 1) {
            activity.cuoText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.tiText.setBackgroundResource(R.drawable.loading_text_light);
            activity.benText.setBackgroundResource(R.drawable.loading_text_normal);
        } else if (activity.elapsed % 3 == 2) {
            activity.cuoText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.tiText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.benText.setBackgroundResource(R.drawable.loading_text_light);
        }
        activity.elapsed++;
        // The finishing check is what ends the loop once the activity is closing.
        if (!activity.isFinishing()) {
            activity.delayStart();
        }
    }
}
