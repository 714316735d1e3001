package com.lanvano.tinew.fragment;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.ScoreInfo;
import com.lanvano.tinew.util.ContextUtils;

import java.util.List;

/**
 * Runs off the UI thread. Loads the per-subject summaries, sums their blank counts and posts both
 * to the UI thread, which puts the summaries in fragment.notes.
 */
class LoadNotesTask implements Runnable {
    final WrongNoteFragment fragment;
    final int userId;
    List notes;

    @Override
    public void run() {
        // The adapter reads fragment.notes on the UI thread, so UpdateCountTask assigns it there.
        notes = WrongNoteDao.getInstance().getSubjectSummaries(userId);
        int total = 0;
        for (int i = 0; i < notes.size(); i++) {
            ScoreInfo scoreinfo = (ScoreInfo) notes.get(i);
            total += scoreinfo.getBlank();
        }
        ContextUtils.runOnUiThread(new UpdateCountTask(this, total));
    }

    LoadNotesTask(WrongNoteFragment wrongnotefragment, int userId) {
        super();
        fragment = wrongnotefragment;
        this.userId = userId;
    }
}
