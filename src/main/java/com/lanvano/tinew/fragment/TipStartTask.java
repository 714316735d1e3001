/*
 * HomeTab.tipTask: each run creates a TipEndAnimator over tipView with the tip frames.
 */
package com.lanvano.tinew.fragment;

class TipStartTask implements Runnable {
    final HomeTab tab;

    TipStartTask(HomeTab tab) {
        this.tab = tab;
    }
    public void run() {
        new TipEndAnimator(this, tab.tipView,tab.tipFrames, tab.tipFrameDurations, true);
    }
}
