/*
 * Handles the reply to HomeTab's getChildren request. A JSON array of users is parsed into
 * tab.userList and the phone is recorded in lastPhone. The finally block then hands a non-empty
 * list to SaveUsersTask on the secondary executor and refreshes the tab. The error callback does
 * nothing, so a failed request leaves the tab unchanged.
 */
package com.lanvano.tinew.fragment;

import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.executor.ExecutorManager;
import com.lanvano.tinew.util.PrefsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChildrenCallback extends com.b.a.d.a.d {
    final HomeTab tab;

    ChildrenCallback(HomeTab tab) {
        super();
        this.tab = tab;
    }


    public void a(com.b.a.c.b error,String message){}

    public void a(com.b.a.d.h response){
        boolean parsed = false;
        try {
            // A fresh list replaces the old one before parsing, so a JSON error keeps only the
            // users parsed so far; for example, in a three-object array whose second object lacks
            // Phone, only the first user survives.
            tab.userList = new ArrayList();
            JSONArray jsonArray=new JSONArray((String)response.a);
            for (int i = 0; i <jsonArray.length() ; i++) {
                UserInfo userConfig = new UserInfo();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                userConfig.setUserId(jsonObject.getInt("UserId"));
                userConfig.setUserName(jsonObject.getString("UserName"));
                userConfig.setPhone(jsonObject.getString("Phone"));
                userConfig.setHeadImageUrl(jsonObject.getString("HeadImageUrl"));
                tab.userList.add(userConfig);
            }
            // Reached only after a full parse; HomeTab.onShow consults lastPhone when deciding
            // whether to fetch again.
            tab.lastPhone=tab.phone;
            parsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finally {
            // Runs even after a JSON error: any parsed users are saved and shown. With none, the
            // stored phone is cleared only when the whole array parsed; a malformed body is
            // ignored like a failure.
            if(tab.userList.size()>0) {
                ExecutorManager.getInstance().getSecondaryExecutor().execute(new SaveUsersTask(this));
                tab.refreshUser();
            }
            else if(parsed){//登录账号不存在
                PrefsUtils.putString("PHONE", "");
                tab.phone="";
                tab.refreshUser();
            }
        }

    }

}
