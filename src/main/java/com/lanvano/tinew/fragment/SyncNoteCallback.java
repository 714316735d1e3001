/*
 * Per-note callback from SyncNotesTask. The one-argument a override stores response.a as the
 * create time of the note whose id is note.getTitle(), and the two-argument override does nothing.
 */
package com.lanvano.tinew.fragment;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;

class SyncNoteCallback extends com.b.a.d.a.d {
    final SyncNotesTask syncTask;
    final TaskInfo note;

    SyncNoteCallback(SyncNotesTask syncnotestask, TaskInfo taskinfo) {
        super();
        syncTask = syncnotestask;
        note = taskinfo;
    }

    @Override
    public void a(com.b.a.c.b error, String message) {
    }

    @Override
    public void a(com.b.a.d.h response) {
        WrongNoteDao.getInstance().updateCreateTime(note.getTitle(), (String) response.a);
    }
}
