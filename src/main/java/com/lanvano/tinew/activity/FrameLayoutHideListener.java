/*
 * Click listener that hides the FrameLayout it was built with, then stores true under
 * POINT_MOVE_LEFT_RIGHT through PrefsUtils, so code reading that key can tell the layout was
 * dismissed.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.lanvano.tinew.util.PrefsUtils;

class FrameLayoutHideListener implements View.OnClickListener {

    final SwitchableTiMu_Activity activity;

    final FrameLayout layout;
    FrameLayoutHideListener(SwitchableTiMu_Activity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        PrefsUtils.putBoolean("POINT_MOVE_LEFT_RIGHT", true);
    }
}
