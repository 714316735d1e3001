/*
 * Ticks the send-code countdown by reposting itself on the main handler every 1000 ms. Each run
 * lowers countdown by one and shows the seconds left. The run that finds 0 resets the count to 60,
 * sets the activity back as the click listener and stops reposting.
 */
package com.lanvano.tinew.activity;

import com.lanvano.tinew.BaseApplication;

/**
 * 倒计时
 */
class LoginCountdownRunnable implements Runnable {
    final LoginActivity activity;
    LoginCountdownRunnable(LoginActivity loginActivity){this.activity = loginActivity;}

    @Override
    public void run() {
        if (this.activity.countdown == 0) {
            this.activity.countdown = 60;
            this.activity.sendCodeView.setOnClickListener(this.activity);
            this.activity.sendCodeView.setText("重新获取验证码");
        } else {
            this.activity.countdown--;
            this.activity.sendCodeView.setText(this.activity.countdown + "S后重新获取");
            BaseApplication.getMainHandler().postDelayed(this, 1000);
        }
    }
}
