/*
 * At the shutter moment it sets the activity's focusing flag, which blocks further capture and
 * focus taps. It also swaps the focus indicator for the full progress overlay.
 */
package com.lanvano.tinew.activity;

import android.hardware.Camera;
import android.view.View;

/**
 * 捕获图片快门回调
 */
class CameraShutterCallback implements Camera.ShutterCallback {
    final CameraActivity activity;
    CameraShutterCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
    @Override
    public void onShutter() {
        this.activity.focusing = true;
        this.activity.progressFocus.setVisibility(View.INVISIBLE);
        this.activity.progressContainer.setVisibility(View.VISIBLE);
    }
}
