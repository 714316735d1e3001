/*
 * Drives the login screen's send-code view from three overrides. b() disables the view, and both a
 * overrides enable it again. In a(h), a response text equal to "1" locks the phone field and
 * starts the countdown; any other text shows a retry toast.
 */
package com.lanvano.tinew.activity;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;

/**
 * 发送验证码回调
 */
class LoginSendCodeCallback extends d {
    final LoginActivity activity;
    LoginSendCodeCallback(LoginActivity loginActivity){
        this.activity = loginActivity;
    }
    @Override
    public void a(b error, String errorInfo) {
        ContextUtils.showToast("错误消息："+errorInfo);
        this.activity.sendCodeView.setEnabled(true);
    }
    @Override
    public void a(h responseInfo) {
        if(((String)responseInfo.a).toString().equals("1")) {
            this.activity.phoneEdit.setEnabled(false);
            this.activity.startCountdown();
        }else {
            ContextUtils.showToast("短信发送失败，请重试！");
        }
        this.activity.sendCodeView.setEnabled(true);
    }
    @Override
    public void b() {
        this.activity.sendCodeView.setEnabled(false);
    }
}
