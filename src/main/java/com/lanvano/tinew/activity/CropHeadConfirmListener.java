/*
 * Click handler that shows the crop screen's progress overlay before calling uploadHeadImage, so
 * the overlay is already visible while that call's work runs.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 裁剪确定点击事件
 */
class CropHeadConfirmListener implements View.OnClickListener {
    final CropHeadImage activity;
    CropHeadConfirmListener(CropHeadImage cropHeadImageActivity) {
        this.activity = cropHeadImageActivity;
    }
    @Override
    public void onClick(View v) {
        //进度条显示
        this.activity.progressContainer.setVisibility(View.VISIBLE);
        this.activity.uploadHeadImage();
    }
}
