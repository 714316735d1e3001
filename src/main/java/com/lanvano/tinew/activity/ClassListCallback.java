/*
 * Parses a JSON array from response.a. For each element in order, it passes ClassName and
 * SchoolName to SetSerialNumberActivity.addSerialRow. Errors passed to a(b, String) are ignored.
 */
package com.lanvano.tinew.activity;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClassListCallback extends d {

    final SetSerialNumberActivity activity;

    ClassListCallback(SetSerialNumberActivity activity) {
        this.activity = activity;
    }

    public void a(b error, String message) {
    }

    public void a(h response) {
        try {
            JSONArray jsonArray = new JSONArray((String) response.a);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String className = jsonObject.getString("ClassName");
                String schoolName = jsonObject.getString("SchoolName");
                activity.addSerialRow(className, schoolName);
            }
        } catch (JSONException e) {
            // A bad element stops the loop. Rows already added stay, and the remaining elements
            // are skipped.
            e.printStackTrace();
        }
    }
}
