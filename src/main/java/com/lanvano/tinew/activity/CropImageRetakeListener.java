/*
 * Click handler that starts a new CameraActivity and finishes the crop screen, sending the user
 * back to take another picture.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

/**
 * 点击重拍返回摄像页面
 */
class CropImageRetakeListener implements View.OnClickListener {
    final CropImage activity;
    CropImageRetakeListener(CropImage cropImageActivity) {
        this.activity = cropImageActivity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CameraActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
