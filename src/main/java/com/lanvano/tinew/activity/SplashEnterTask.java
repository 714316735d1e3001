/*
 * Runnable that just calls SplashActivity.gotoNext, so that step can be posted or delayed.
 */
package com.lanvano.tinew.activity;

class SplashEnterTask implements Runnable {

    final SplashActivity activity;

    SplashEnterTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gotoNext();
    }
}
