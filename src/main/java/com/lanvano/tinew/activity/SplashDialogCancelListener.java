/*
 * Dialog button listener for the splash screen. It dismisses the dialog, then continues startup
 * with gotoNext.
 */
package com.lanvano.tinew.activity;

import android.content.DialogInterface;

class SplashDialogCancelListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SplashDialogCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.gotoNext();
    }
}
