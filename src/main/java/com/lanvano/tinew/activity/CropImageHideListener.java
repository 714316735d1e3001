/*
 * Click handler for the guide overlay. It stops the animations on the left and right guide images
 * and hides the tapped view with GONE, so the view no longer takes layout space.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * 隐藏引导图片
 */
class CropImageHideListener implements View.OnClickListener {
    final CropImage activity;
    final ImageView leftImage;
    final ImageView rightImage;
    CropImageHideListener(CropImage cropImageActivity, ImageView leftImageView, ImageView rightImageView) {
        this.activity = cropImageActivity;
        this.leftImage = leftImageView;
        this.rightImage = rightImageView;
    }
    @Override
    public void onClick(View v) {
        this.leftImage.clearAnimation();
        this.rightImage.clearAnimation();
        v.setVisibility(View.GONE);
    }
}
