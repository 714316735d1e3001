/*
 * Broadcast receiver that keeps the detail screen's in-memory notes in step with other screens. A
 * refreshWrongNoteData broadcast attaches tmid to the note whose title equals noteId and sets its
 * wrongCount to 1. A ReplaceCaptureImage broadcast sets a new row height on the note whose subject
 * equals tmid. After a change, the adapter is refreshed so that rows rebind with the new values.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvano.tinew.model.TaskInfo;

class WrongNoteReceiver extends BroadcastReceiver
{
    final WrongNoteDetail detail;

    WrongNoteReceiver(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action.equals("action.refreshWrongNoteData"))
        {
            String tmid = intent.getStringExtra("tmid");
            String noteId = intent.getStringExtra("noteId");

            // An empty tmid changes nothing and skips the refresh; only the first matching note is
            // updated.
            if (tmid.length() > 0)
            {
                for (int i = 0; i < detail.wrongNotes.size(); i++)
                {
                    TaskInfo item = detail.wrongNotes.get(i);
                    if (item.getTitle().equals(noteId))
                    {
                        item.setSubject(tmid);
                        item.setWrongCount(1);
                        break;
                    }
                }

                if (detail.adapter != null)
                {
                    detail.adapter.notifyDataSetChanged();
                }
            }
        }
        else if (action.equals("action.ReplaceCaptureImage"))
        {
            String tmid = intent.getStringExtra("tmid");
            int newHeight = intent.getIntExtra("height", 0);

            // A height of 0 or less, which includes the default when the extra is absent, is
            // ignored. The stored height is what getView then applies through item.index.
            if (detail.adapter != null && newHeight > 0)
            {
                for (int i = 0; i < detail.wrongNotes.size(); i++)
                {
                    TaskInfo item = detail.wrongNotes.get(i);
                    if (item.getSubject().equals(tmid))
                    {
                        item.index = newHeight;
                        break;
                    }
                }
                detail.adapter.notifyDataSetChanged();
            }
        }
    }
}
