/*
 * Click handler that calls rotateImage(90) on the activity's crop view each time it is tapped.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 裁剪图片旋转点击事件
 */
class CropHeadRotateListener implements View.OnClickListener {
    final CropHeadImage activity;
    CropHeadRotateListener(CropHeadImage cropHeadImageActivity) {
        this.activity = cropHeadImageActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cropView.rotateImage(90);
    }
}
