/*
 * Handles the save click on the name screen. A blank trimmed name gets a prompt and a delayed
 * refocus. A non-empty name is URL-encoded into an updateusername request with the current userId
 * and sent as a POST, with UserNameSaveCallback holding the new name.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.net.URLEncoder;

class UserNameClickListener implements View.OnClickListener {

    final SetUserNameActivity activity;

    UserNameClickListener(SetUserNameActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String userName = activity.usernameInput.getText().toString().trim();

        if (userName.equals("")) {
            ContextUtils.showToast("请输入姓名");
            /*---修改焦点---*/
            ContextUtils.requestFocusDelayed(activity.usernameInput, 300L);
            activity.usernameInput.setFocusable(true);
        } else {
            /*------上传姓名------*/
            String url = "http://www.service.example/ApiHandler.ashx?" +
                    "opta=updateusername&username=" + URLEncoder.encode(userName) +
                    "&userId=" + StoragePaths.userConfig.getUserId();
            activity.httpRequester.a(com.b.a.d.b.d.POST, url, new UserNameSaveCallback(this, userName));
        }
    }
}
