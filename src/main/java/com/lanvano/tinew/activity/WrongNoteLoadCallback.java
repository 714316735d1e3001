/*
 * Response handler for the server's mark list. It stores the marks only when the body parses to a
 * non-empty array. Every outcome, including failure, an empty body or bad JSON, ends with a local
 * reload using the current subjectId and orderType.
 */
package com.lanvano.tinew.activity;

import org.json.JSONArray;
import org.json.JSONException;

import com.lanvano.tinew.database.dao.WrongNoteDao;

/**
 * Applies server marks for the given user, then loads the local list.
 */
class WrongNoteLoadCallback extends com.b.a.d.a.d
{
    final WrongNoteDetail detail;
    final int userId;

    WrongNoteLoadCallback(WrongNoteDetail detail, int userId)
    {
        this.detail = detail;
        this.userId = userId;
    }

    @Override
    public void a(com.b.a.c.b error, String err)
    {
        detail.loadWrongNotes(detail.subjectId, detail.orderType);
    }

    @Override
    public void a(com.b.a.d.h resp)
    {
        try
        {
            JSONArray jsonArray = new JSONArray((String) resp.a);
            // An empty array skips applyServerMarks; the finally block still reloads after a
            // JSONException.
            if (jsonArray != null && jsonArray.length() > 0)
            {
                WrongNoteDao.getInstance().applyServerMarks(userId, jsonArray);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            detail.loadWrongNotes(detail.subjectId, detail.orderType);
        }
    }
}
