/*
 * Handles the reply to a serial-number join. On status "1", the returned class and school are
 * added as a row in SetSerialNumberActivity and a success toast is shown. Any other status toasts
 * the msg text. Errors passed to a(b, String) are ignored.
 */
package com.lanvano.tinew.activity;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SerialNumberJoinCallback extends d {

    final SetSerialNumberActivity activity;

    SerialNumberJoinCallback(SetSerialNumberActivity activity) {
        this.activity = activity;
    }

    public void a(b error, String message) {
    }

    public void a(h response) {
        try {
            JSONObject jsonObject = new JSONObject((String) response.a);
            if (jsonObject.getString("status").equals("1")) {
                String className = jsonObject.getString("ClassName");
                String schoolName = jsonObject.getString("SchoolName");
                activity.addSerialRow(className, schoolName);
                ContextUtils.showToast("成功加入班级");
            } else {
				ContextUtils.showToast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // A malformed reply only logs: no row is added and no toast appears.
            e.printStackTrace();
        }
    }
}
