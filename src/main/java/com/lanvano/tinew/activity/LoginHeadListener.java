/*
 * Title bar for the login screen whose back button finishes the login activity; the right text and
 * right image clicks do nothing.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * 头部样式同样返回关闭Activity
 */
class LoginHeadListener extends TitleBar {
    final LoginActivity activity;
    LoginHeadListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    @Override
    protected void onRightTextClick(View view) {

    }
    @Override
    protected void onRightImageClick(View view) {

    }
    @Override
    public void onBackClick(View view){
        this.activity.finish();
    }
}
