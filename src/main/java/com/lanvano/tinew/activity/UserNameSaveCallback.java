/*
 * Applies a successful name change. The user row is updated through UserDao, userConfig gets the
 * new name, and then MainActivity opens with action refreshMe and the name screen finishes. On
 * error only a toast with the message is shown, so neither store changes.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

class UserNameSaveCallback extends d {

    final UserNameClickListener clickListener;
    final String newName;

    UserNameSaveCallback(UserNameClickListener clickListener, String newName) {
        this.clickListener = clickListener;
        this.newName = newName;
    }

    public void a(b error, String message) {

        ContextUtils.showToast("数据保存失败。错误消息：" + message);
    }

    public void a(h response) {
        // newName is the trimmed text captured when the request was sent, not a value read back
        // from the reply.
        UserDao.getInstance().updateUserName(StoragePaths.userConfig.getUserId(), newName);

        /*---修改Session---*/
        StoragePaths.userConfig.setUserName(newName);

        /*--跳转到我的界面---*/
        Intent toMainIntent = new Intent(clickListener.activity, MainActivity.class);
        toMainIntent.putExtra("action", "refreshMe");
        clickListener.activity.startActivity(toMainIntent);
        clickListener.activity.finish();

    }

}
