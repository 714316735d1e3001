/*
 * Click handler that asks the activity's camera to take a picture with the shutter and picture
 * callbacks. It does nothing when the camera is null or the shared focusing flag is set, and the
 * shutter callback sets that flag.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 捕获图片点击事件
 */
class CameraCaptureListener implements View.OnClickListener {
    final CameraActivity activity;
    CameraCaptureListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
    @Override
    public void onClick(View v) {
        if (this.activity.camera != null && !this.activity.focusing) {
            try {
                this.activity.camera.takePicture(this.activity.shutterCallback, null, this.activity.pictureCallback);
            }
            catch (Exception e) {
                // 拍照失败时忽略
            }
        }
    }
}
