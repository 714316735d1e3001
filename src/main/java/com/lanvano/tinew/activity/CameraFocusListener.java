/*
 * Click handler that shows the focus progress indicator and starts auto-focus, with the activity
 * as the focus callback, unless focusing is already set.
 */
package com.lanvano.tinew.activity;

import android.view.View;

/**
 * 点击启动自动聚焦
 */
class CameraFocusListener implements View.OnClickListener {
    final CameraActivity activity;
    CameraFocusListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
    @Override
    public void onClick(View v) {
        if (!this.activity.focusing) {
            this.activity.progressFocus.setVisibility(View.VISIBLE);
            try {
                // A null camera throws a NullPointerException here, which is a RuntimeException,
                // so it also lands in the catch and the indicator is hidden again.
                this.activity.camera.autoFocus(this.activity);
            } catch (RuntimeException e) {
                // 对焦失败时隐藏进度
                this.activity.progressFocus.setVisibility(View.INVISIBLE);
            }
        }
    }
}
