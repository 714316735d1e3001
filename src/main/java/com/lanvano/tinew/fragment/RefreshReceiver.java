/*
 * Receiver registered by HomeFragment; on action.refreshWrongNoteData it reloads notes in the
 * WrongNoteFragment at tabs index 1.
 */
package com.lanvano.tinew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final HomeFragment home;

    RefreshReceiver(HomeFragment home) {
        this.home = home;
    }
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("action.refreshWrongNoteData")){
            WrongNoteFragment wrongNoteFragment= (WrongNoteFragment) home.tabs.get(1);
            wrongNoteFragment.loadNotes();
        }
    }
}
