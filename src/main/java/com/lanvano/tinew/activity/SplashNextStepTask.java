/*
 * Runnable that begins the version check by calling SplashActivity.checkUpdate when it runs.
 */
package com.lanvano.tinew.activity;

class SplashNextStepTask implements  Runnable{

    final SplashActivity activity;

    SplashNextStepTask(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkUpdate();
    }

}
