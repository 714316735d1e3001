/*
 * Compares the version string in the server's JSON with the one SplashActivity passed in. If they
 * differ, it fills activity.updateInfo with the new version, the description, the force flag and
 * the download url, and sets message.what to 0. If they are equal, it sets 1. The message then
 * goes to activity.handler, and these are the codes SplashHandler.handleMessage switches on. On
 * error it shows a toast and calls gotoNext directly.
 */
package com.lanvano.tinew.activity;

import android.os.Message;
import android.widget.Toast;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.model.SettingItem;

import org.json.JSONException;
import org.json.JSONObject;

class AppVersionCallback extends d {

    final SplashActivity activity;

    final String version;
    final Message message;

    AppVersionCallback(SplashActivity activity, String version, Message message) {
        this.activity = activity;
        this.version = version;
        this.message = message;
    }

    public void a(b error, String message) {
        Toast.makeText(ContextUtils.getContext(), message + "error", Toast.LENGTH_SHORT)
                .show();

        activity.gotoNext();
    }

    public void a(h response) {
        String result = ((String) response.a).toString();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String appVersion = jsonObject.getString("version"); //服务器返回的版本号
            // Any difference counts as an update, not only a higher version, because this is plain
            // string equality with no ordering.
            if (!appVersion.equals(version)) {
                // 版本号不一致弹出更新提示对话框
                activity.updateInfo = new SettingItem();
                activity.updateInfo.setName(jsonObject.getString("version"));
                // desc carries literal backslash-r backslash-n sequences, which are replaced with
                // real line breaks.
                activity.updateInfo.setValue(jsonObject.getString("desc").replace("\\r\\n", "\r\n"));
                // A forceUpdate of 1 gives enabled=true; any other integer gives false.
                activity.updateInfo.setEnabled(jsonObject.getInt("forceUpdate") == 1 ? true : false);
                // The url is stored in the tag, which SplashUpdateConfirmListener later passes to
                // downloadApk.
                activity.updateInfo.setTag(jsonObject.getString("url"));
                message.what = 0;
            } else {
                // 版本号一致
                message.what = 1;
            }
            activity.handler.sendMessage(message);
        } catch (JSONException e) {
            // On a JSON failure no message is sent, so neither the update dialog nor gotoNext runs
            // from this callback.
            e.printStackTrace();
        }
    }

}
