/*
 * Click handler that finishes the crop activity without saving the cropped image.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 点击退出
 */
class CropImageCloseListener implements View.OnClickListener {
    final CropImage activity;
    CropImageCloseListener(CropImage cropImageActivity) {
        this.activity = cropImageActivity;
    }
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
