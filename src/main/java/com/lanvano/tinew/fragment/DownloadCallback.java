/*
 * Turns a JSON array of notes into local note rows. WrongNoteFragment.downloadData builds it with
 * the dialog it has just shown and the user id. The one-argument a override reads response.a as a
 * String, inserts every element through WrongNoteDao and moves the dialog on after each row. It
 * then updates the user tag, dismisses the dialog and asks the fragment to reload its list. The
 * two-argument a override, and any JSON error, only show a toast and dismiss the dialog.
 */
package com.lanvano.tinew.fragment;

import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.util.ContextUtils;

class DownloadCallback extends com.b.a.d.a.d
{
    final WrongNoteFragment fragment;
    final ProgressDialog progressDialog;
    final int userId;

    @Override
    public void a(com.b.a.c.b error, String message)
    {
        ContextUtils.showToast((new StringBuilder()).append("\u6570\u636E\u4E0B\u8F7D\u5931\u8D25\uFF0C\u9519\u8BEF\u6D88\u606F\uFF1A").append(error.getMessage()).toString());
        progressDialog.dismiss();
    }

    @Override
    public void a(com.b.a.d.h response)
    {
        try
        {
            JSONArray jsonarray = new JSONArray((String)response.a);
            // Max is the element count, so setProgress(i + 1) reaches it on the last row; with 3
            // elements progress runs 1, 2, 3.
            progressDialog.setMax(jsonarray.length());
            WrongNoteDao wrongnotedao = WrongNoteDao.getInstance();
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String noteId = jsonobject.getString("NoteId");
                String tmid = jsonobject.getString("TMID");
                int subjectId = jsonobject.getInt("SubjectId");
                String imagePath = jsonobject.getString("ImagePath");
                int isDisc = jsonobject.getInt("IsDisc");
                int isMark = jsonobject.getInt("IsMark");
                int isDeleted = jsonobject.getInt("IsDeleted");
                int hot = jsonobject.getInt("Hot");
                String createTime = jsonobject.getString("CreateTime");
                String collectTime = jsonobject.getString("CollectTime");
                // The arguments are not in read order (CreateTime before CollectTime, IsDeleted
                // and Hot last). Keep them matched to insertNoteIfAbsent's parameters.
                wrongnotedao.insertNoteIfAbsent(noteId, userId, tmid, subjectId, imagePath, isDisc, isMark, createTime, collectTime, isDeleted, hot);
                progressDialog.setProgress(i + 1);
            }

            UserDao userdao = UserDao.getInstance();
            // Reached only after every element is inserted; a JSON error on any element skips this
            // step, while rows inserted before that element stay written.
            userdao.updateUserTag(userId, 1);
            // The dialog goes first; loadNotes only hands a LoadNotesTask to an executor and
            // returns.
            progressDialog.dismiss();
            fragment.loadNotes();
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            ContextUtils.showToast((new StringBuilder()).append("\u6570\u636E\u4E0B\u8F7D\u5F02\u5E38\uFF0C\u9519\u8BEF\u6D88\u606F\uFF1A").append(jsonexception.getMessage()).toString());
            progressDialog.dismiss();
        }
    }

    DownloadCallback(WrongNoteFragment wrongnotefragment, ProgressDialog progressdialog, int userId)
    {
        super();
        fragment = wrongnotefragment;
        progressDialog = progressdialog;
        this.userId = userId;
    }
}
