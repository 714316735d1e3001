/*
 * Click handler that finishes the camera activity, closing the screen without taking a picture.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 关闭点击关闭Activity
 */
class CameraCloseListener implements View.OnClickListener {
    final CameraActivity activity;
    CameraCloseListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
