/*
 * Response handler for a hot-count request. It parses the body as a JSON array of objects with
 * TMID and Hot fields and writes each count to the database by TMID. A failed request, an empty
 * array or unparsable JSON each set the detail screen's needsRefresh flag.
 */
package com.lanvano.tinew.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvano.tinew.database.dao.WrongNoteDao;

class HotDataCallback extends com.b.a.d.a.d
{
    final WrongNoteDetail detail;

    HotDataCallback(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void a(com.b.a.c.b error, String err)
    {
        detail.needsRefresh = true;
    }

    @Override
    public void a(com.b.a.d.h resp)
    {
        try
        {
            JSONArray jsonArray = new JSONArray((String) resp.a);
            if (jsonArray.length() == 0)
            {
                detail.needsRefresh = true;
            }

            // If an element is malformed, the loop stops at that element: earlier rows are already
            // updated and later ones are not.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject json = jsonArray.getJSONObject(i);
                String tmid = json.getString("TMID");
                int hot = json.getInt("Hot");
                WrongNoteDao.getInstance().updateHotByTmid(tmid, hot);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            detail.needsRefresh = true;
        }
    }
}
