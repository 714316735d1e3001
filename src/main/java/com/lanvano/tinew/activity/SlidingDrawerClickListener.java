/*
 * A click on the drawer's own content does not close it. It only shows a toast saying that tapping
 * outside the window closes it.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.Toast;

class SlidingDrawerClickListener implements View.OnClickListener{

    final SlidingDrawerActivity activity;

    SlidingDrawerClickListener(SlidingDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
    }
}
