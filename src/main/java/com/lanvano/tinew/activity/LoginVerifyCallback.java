/*
 * Parses the response text in a(h) as a JSON object and branches on its "status" string. "1" saves
 * the phone under "PHONE", opens MainActivity with action "refreshHome" and finishes the login
 * screen. "0" either toasts or switches to the set-password layout. "-1" and "-2" refocus the code
 * field after 300 ms and toast "msg", and "-3" only toasts it. a(b, String) prints and toasts the
 * message.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;

import org.json.JSONObject;

/**
 * 验证验证码回调
 */
class LoginVerifyCallback extends d {
    final LoginActivity activity;
    final String phone;
    final String code;

    LoginVerifyCallback(LoginActivity loginActivity, String phone, String code) {
        this.activity = loginActivity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void a(b error, String errorInfo) {
        System.out.println("错误："+errorInfo);
        ContextUtils.showToast("错误："+errorInfo);
    }


    @Override
    public void a(h responseInfo) {
        try {
            JSONObject json = new JSONObject(((String) responseInfo.a).toString());
            // A missing or null status skips every branch silently, as does any status value not
            // listed below.
            if (!json.isNull("status")){
                if (json.getString("status").equals("1")) {
                    // getJSONArray throws if "data" is absent or not an array, and the catch then
                    // swallows it, so the phone is not saved and login does not proceed.
                    json.getJSONArray("data");
                    PrefsUtils.putString("PHONE", phone);

                    Intent intent = new Intent(this.activity, MainActivity.class);
                    intent.putExtra("action", "refreshHome");
                    this.activity.startActivity(intent);
                    this.activity.finish();

                } else if (json.getString("status").equals("0")) {
                    // Only a code of exactly 4 characters reveals the set-password layout; for
                    // example an empty or 6-character code takes the toast branch.
                    if (this.code.length() != 4) {
                        ContextUtils.showToast("首次登录请输入验证码");
                    } else {
                        activity.titleBar.setTitle("首次登录完善信息");
                        activity.loginLayout.setVisibility(View.GONE);
                        activity.setPwdLayout.setVisibility(View.VISIBLE);
                    }
                } else if (json.getString("status").equals("-1")) {
                    String message = json.getString("msg");
                    ContextUtils.requestFocusDelayed(activity.checkNumEdit, 300);
                    ContextUtils.showToast(message);
                } else if (json.getString("status").equals("-2")) {
                    String message = json.getString("msg");
                    ContextUtils.requestFocusDelayed(activity.checkNumEdit, 300);
                    ContextUtils.showToast(message);
                } else if (json.getString("status").equals("-3")) {
                    ContextUtils.showToast(json.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
