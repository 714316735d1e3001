/*
 * Requests focus for the view it holds each time it is run.
 */
package com.lanvano.tinew.util;

import android.view.View;

class FocusRunnable implements Runnable {

    final View view;

    FocusRunnable(View view) {
        this.view = view;
    }

    public void run() {
        view.requestFocus();
    }

}
