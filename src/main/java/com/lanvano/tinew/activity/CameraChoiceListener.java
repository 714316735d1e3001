/*
 * Opens the system picker limited to image types; the chosen picture comes back to the
 * CameraActivity's onActivityResult under request code 0.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

/**
 * 点击从相册选择图片
 */
class CameraChoiceListener implements View.OnClickListener {
    final CameraActivity activity;
    CameraChoiceListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, 0);
    }
}
