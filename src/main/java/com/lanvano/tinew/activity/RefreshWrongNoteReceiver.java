/*
 * Reacts to the action.refreshWrongNoteData broadcast by updating one entry in
 * SwitchableTiMu_Activity.questions. The first TaskInfo whose title equals the noteId extra gets
 * the tmid extra as its subject and a wrong count of 1. The pager adapter is then told to redraw.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvano.tinew.model.TaskInfo;

class RefreshWrongNoteReceiver extends BroadcastReceiver {

    final SwitchableTiMu_Activity activity;

    RefreshWrongNoteReceiver(SwitchableTiMu_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.refreshWrongNoteData")) { // 处理刷新错题本的广播
            String tmid = intent.getStringExtra("tmid");
            String noteId = intent.getStringExtra("noteId");

            // An empty tmid leaves every question and the pager untouched.
            if (tmid.length() > 0) {
                for (int i = 0; i < activity.questions.size(); i++) {
                    TaskInfo question = activity.questions.get(i);
                    if (question.getTitle().equals(noteId)) {
                        question.setSubject(tmid);
                        question.setWrongCount(1);
                        // Only the first match is changed. If no title matches, the adapter is
                        // still notified.
                        break;
                    }
                }
                if (activity.pagerAdapter != null) {
                    activity.pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
