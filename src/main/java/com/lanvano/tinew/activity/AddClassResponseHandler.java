/*
 * Handles the reply to a class-join request made from AddClassActivity. The body in response.a is
 * parsed as JSON. A status of "1" stores the returned school and class names in
 * StoragePaths.userConfig and returns to MainActivity. Any other status shows the msg text from
 * the reply.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

class AddClassResponseHandler extends d {

    final AddClassActivity activity;

    AddClassResponseHandler(AddClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h response) {
        try {
            JSONObject jsonObject = new JSONObject((String) response.a);
            // status is compared as a string, and getString turns a numeric 1 into "1", so both
            // forms match.
            if (jsonObject.getString("status").equals("1")) {

                String schoolName = jsonObject.getString("SchoolName");
                String className = jsonObject.getString("ClassName");

                StoragePaths.userConfig.setClassName(className);
                StoragePaths.userConfig.setSchoolName(schoolName);

                ContextUtils.showToast("成功加入班级");

                Intent toMainIntent = new Intent(activity, MainActivity.class);
                // MainActivity gets action=refreshMe, and this screen is finished so Back does not
                // return to the join form.
                toMainIntent.putExtra("action", "refreshMe");
                activity.startActivity(toMainIntent);
                activity.finish();
            }
            else{
                ContextUtils.showToast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // A missing key or a malformed body only logs the stack trace: nothing is stored and
            // no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void a(b error, String message) {
    }
}
