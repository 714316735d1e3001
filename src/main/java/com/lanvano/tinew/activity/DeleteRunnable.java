/*
 * Background step of a note deletion: it removes the database row by the note's title, drops the
 * same object from the detail screen's list, then posts NotifyRunnable to the UI thread so the
 * list redraws.
 */
package com.lanvano.tinew.activity;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.ContextUtils;

class DeleteRunnable implements Runnable
{
    final ConfirmDeleteClickListener parent;
    final TaskInfo item;

    DeleteRunnable(ConfirmDeleteClickListener parent, TaskInfo item)
    {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run()
    {
        WrongNoteDao.getInstance().deleteNote(item.getTitle());
        parent.parent.detail.wrongNotes.remove(item);
        ContextUtils.runOnUiThread(new NotifyRunnable(this));
    }
}
