/*
 * Title bar for SetSerialNumberActivity: the back button finishes the activity, and both
 * right-side click overrides are empty.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class SerialNumberClickHandler extends TitleBar {

    final SetSerialNumberActivity activity;

    SerialNumberClickHandler(SetSerialNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onRightImageClick(View v) {
    }

    @Override
    protected void onRightTextClick(View v) {
    }

    @Override
    public void onBackClick(View v) {
        activity.finish();
    }
}
