package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class SerialNumberClickHandler extends TitleBar {

    final SetSerialNumberActivity activity;

    SerialNumberClickHandler(SetSerialNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTitleClick(View v) {
    }

    @Override
    protected void onRightClick(View v) {
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }
}
