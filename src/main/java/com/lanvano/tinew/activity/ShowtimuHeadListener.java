/*
 * Title bar for showtimu_activity whose back button finishes that activity; the right text and
 * right image clicks are left empty.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * 顶部导航样式
 */
class ShowtimuHeadListener extends TitleBar {
    final showtimu_activity activity;

    ShowtimuHeadListener(showtimu_activity showtimuActivity) {
        this.activity = showtimuActivity;
    }

    @Override
    protected void onRightTextClick(View view) {

    }
    @Override
    protected void onRightImageClick(View view) {

    }
    @Override
    public void onBackClick(View view) {
        this.activity.finish();
    }
}
