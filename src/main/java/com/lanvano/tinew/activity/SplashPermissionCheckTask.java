/*
 * Polls for the write-external-storage permission and records the result in hasStoragePermission.
 * While the permission is missing, it calls schedulePermissionCheck to try again. Once it is
 * granted, it removes pending permissionCheckTask callbacks.
 */
package com.lanvano.tinew.activity;

import android.Manifest;

import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;

class SplashPermissionCheckTask implements Runnable{

    final SplashActivity activity;

    SplashPermissionCheckTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hasStoragePermission = AppInfo.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(activity.hasStoragePermission) {
            ContextUtils.removeCallbacks(activity.permissionCheckTask);
        }
        else {
            activity.schedulePermissionCheck();
        }

    }

}
