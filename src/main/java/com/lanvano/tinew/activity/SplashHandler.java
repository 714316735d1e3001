/*
 * Acts on the version-check result that AppVersionCallback sends. what 0 (versions differ) shows
 * the update dialog, what 1 continues with gotoNext, and any other code is ignored.
 */
package com.lanvano.tinew.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // 有新版本，弹出对话框
                activity.showUpdateDialog();
                break;
            case 1:
                activity.gotoNext();
                break;
            default:
                break;
        }
    }
}
