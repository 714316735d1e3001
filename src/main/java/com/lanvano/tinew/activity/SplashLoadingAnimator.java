package com.lanvano.tinew.activity;

import com.lanvano.tinew.R;

class SplashLoadingAnimator implements Runnable{

    final SplashActivity activity;

    SplashLoadingAnimator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.elapsed % 3 == 0) {
            activity.errorText.setBackgroundResource(R.drawable.loading_text_light);
            activity.versionText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.benText.setBackgroundResource(R.drawable.loading_text_normal);
        } else if (activity.elapsed % 3 == 1) {
            activity.errorText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.versionText.setBackgroundResource(R.drawable.loading_text_light);
            activity.benText.setBackgroundResource(R.drawable.loading_text_normal);
        } else if (activity.elapsed % 3 == 2) {
            activity.errorText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.versionText.setBackgroundResource(R.drawable.loading_text_normal);
            activity.benText.setBackgroundResource(R.drawable.loading_text_light);
        }
        activity.elapsed++;
        if (!activity.isFinishing()) {
            activity.delayStart();
        }
    }
}
