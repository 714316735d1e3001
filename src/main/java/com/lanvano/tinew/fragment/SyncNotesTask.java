/*
 * Sends the current user's notes from WrongNoteDao.getUnsyncedNotes to the synchro handler, one
 * POST per note, each with its own SyncNoteCallback. Nothing is sent when there is no network or
 * userConfig is null.
 */
package com.lanvano.tinew.fragment;

import java.util.List;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.StoragePaths;

class SyncNotesTask implements Runnable {
    final HomeTab homeTab;

    SyncNotesTask(HomeTab hometab) {
        super();
        homeTab = hometab;
    }

    @Override
    public void run() {
        if (AppInfo.isNetworkConnected() && StoragePaths.userConfig != null) {
            List list = WrongNoteDao.getInstance().getUnsyncedNotes(StoragePaths.userConfig.getUserId());

            for (int i = 0; i < list.size(); i++) {
                TaskInfo taskinfo = (TaskInfo) list.get(i);
                // Only an answer exactly equal to the empty string is skipped; the answer itself
                // is sent as imagePath.
                if (!"".equals(taskinfo.getAnswer())) {
                    com.b.a.d.f requestparams = new com.b.a.d.f();
                    // TaskInfo fields map to server keys: title to noteId, subject to tmid, score
                    // to sbid, rightCount to isMark, status to isDeleted and remark to
                    // collectTime. Numbers are sent as decimal strings.
                    requestparams.a("noteId", taskinfo.getTitle());
                    requestparams.a("userId", (new StringBuilder()).append("").append(StoragePaths.userConfig.getUserId()).toString());
                    requestparams.a("tmid", taskinfo.getSubject());
                    requestparams.a("sbid", (new StringBuilder()).append("").append(taskinfo.getScore()).toString());
                    requestparams.a("imagePath", taskinfo.getAnswer());
                    requestparams.a("isMark", (new StringBuilder()).append("").append(taskinfo.getRightCount()).toString());
                    requestparams.a("isDeleted", (new StringBuilder()).append("").append(taskinfo.getStatus()).toString());
                    requestparams.a("collectTime", taskinfo.getRemark());
                    homeTab.parent.mainActivity.httpRequester.a(com.b.a.d.b.d.POST, "http://www.app-service.example/Handler.ashx?opta=synchro", requestparams, new SyncNoteCallback(this, taskinfo));
                }
            }

        }
    }
}
