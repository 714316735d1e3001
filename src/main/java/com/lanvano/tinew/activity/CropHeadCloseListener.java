/*
 * Click handler that finishes the head-image crop activity, leaving without uploading or saving
 * anything.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 裁剪关闭点击事件
 */
class CropHeadCloseListener implements View.OnClickListener {
    final CropHeadImage activity;
    CropHeadCloseListener(CropHeadImage cropHeadImageActivity) {
        this.activity = cropHeadImageActivity;
    }
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
