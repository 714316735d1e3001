/*
 * Passed to setOnViewTapListener; its a override ignores the tap coordinates and finishes the
 * photo screen.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import uk.co.senab.photoview.l;

/**
 * 单击关闭
 */
class PhotoTapListener implements l {
    final photoview_activity activity;
    PhotoTapListener(photoview_activity photoViewActivity) {
        this.activity = photoViewActivity;
    }
    @Override
    public void a(View view, float x, float y) {
        activity.finish();
    }
}
