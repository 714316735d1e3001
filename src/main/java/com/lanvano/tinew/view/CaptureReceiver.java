/*
 * Broadcast receiver owned by one CaptureWebView. When the capture action for that view's tmid
 * arrives, it records the sent source width and height on the view and, if the tmid extra matches,
 * posts a CaptureTask to the main handler.
 */
package com.lanvano.tinew.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvano.tinew.BaseApplication;

class CaptureReceiver extends BroadcastReceiver {
    final CaptureWebView webView;
    CaptureReceiver(CaptureWebView webView) {
        this.webView=webView;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.WebViewCapture-" + webView.getTmid())) {
            String tmid = intent.getStringExtra("tmid");

            // The sizes are stored before the tmid check, so a matching action with a different
            // tmid extra still overwrites them; missing extras give 0.
            webView.sourceWidth = intent.getIntExtra("width", 0);
            webView.sourceHeight = intent.getIntExtra("height", 0);
            if (webView.tmid != null && webView.tmid.equals(tmid)) {
                // Posting moves the capture onto the main thread's queue, where the view can be
                // drawn and read.
                BaseApplication.getMainHandler().post(new CaptureTask(this));
            }
        }

    }
}
