package com.lanvano.tinew.fragment;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.ScoreInfo;
import com.lanvano.tinew.util.ContextUtils;

/**
 * Runs off the UI thread. Loads the per-subject summaries into fragment.notes, sums their blank
 * counts and posts the total to the UI thread.
 */
class LoadNotesTask implements Runnable {
    final WrongNoteFragment fragment;
    final int userId;

    @Override
    public void run() {
        // notes is assigned on this worker thread, while the adapter reads it on the UI thread.
        fragment.notes = WrongNoteDao.getInstance().getSubjectSummaries(userId);
        int j = 0;
        for (int i = 0; i < fragment.notes.size(); i++) {
            ScoreInfo scoreinfo = (ScoreInfo) fragment.notes.get(i);
            j += scoreinfo.getBlank();
        }
        ContextUtils.runOnUiThread(new UpdateCountTask(this, j));
    }

    LoadNotesTask(WrongNoteFragment wrongnotefragment, int i) {
        super();
        fragment = wrongnotefragment;
        userId = i;
    }
}
