/*
 * a(h) parses the response text as a JSON array only to check that it parses. On success it saves
 * the phone under "PHONE", opens MainActivity with action "refreshHome" and finishes the login
 * screen. A parse failure prints the trace and the screen stays, and a(b, String) does nothing.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 免手机登陆回调
 */
class PhoneLoginCallback extends d {
    final LoginActivity activity;
    final String phone;

    PhoneLoginCallback(LoginActivity loginActivity, String s){
        this.activity = loginActivity;
        this.phone = s;

    }

    @Override
    public void a(b error, String message) {
    }

    @Override
    public void a(h response) {
        try {
            new JSONArray(((String) response.a).toString());
            PrefsUtils.putString("PHONE", phone);
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.putExtra("action", "refreshHome");
            this.activity.startActivity(intent);
            this.activity.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
