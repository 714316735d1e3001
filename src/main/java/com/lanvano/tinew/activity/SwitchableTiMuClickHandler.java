/*
 * Title bar for SwitchableTiMu_Activity where only back does anything: it finishes the activity,
 * and both right-side click overrides are empty.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class SwitchableTiMuClickHandler extends TitleBar {

    final SwitchableTiMu_Activity activity;

    SwitchableTiMuClickHandler(SwitchableTiMu_Activity activity) {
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
