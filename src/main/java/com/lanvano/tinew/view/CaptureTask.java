/*
 * Main-thread task that asks its receiver's web view to capture and save its page.
 */
package com.lanvano.tinew.view;

class CaptureTask implements Runnable{
    final CaptureReceiver receiver;

    CaptureTask(CaptureReceiver receiver) {
        this.receiver=receiver;
    }

    public void run() {
        receiver.webView.captureAndSave();
    }
}
