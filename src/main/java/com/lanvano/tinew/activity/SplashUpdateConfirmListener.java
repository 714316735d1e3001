/*
 * Confirm button of the update dialog. It starts the download from the url that AppVersionCallback
 * stored in the updateInfo tag.
 */
package com.lanvano.tinew.activity;

import android.content.DialogInterface;

class SplashUpdateConfirmListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SplashUpdateConfirmListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.downloadApk(activity.updateInfo.getTag());
    }
}
