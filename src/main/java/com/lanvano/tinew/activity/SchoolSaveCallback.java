package com.lanvano.tinew.activity;

import android.content.Intent;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.UserSession;

class SchoolSaveCallback extends d {

    final SetSchoolClickHandler owner;

    SchoolSaveCallback(SetSchoolClickHandler owner) {
        this.owner = owner;
    }

    public void a(b paramHttpException, String paramString) {

    }

    public void a(h paramResponseInfo) {
        UserSession.setProvinceId(owner.activity.selection.provinceId);
        UserSession.setProvinceName(owner.activity.selection.provinceName);
        UserSession.setCityId(owner.activity.selection.cityId);
        UserSession.setCityName(owner.activity.selection.cityName);
        UserSession.setDistrictId(owner.activity.selection.districtId);
        UserSession.setDistrictName(owner.activity.selection.districtName);
        UserSession.setSchoolId(owner.activity.selection.schoolId);
        UserSession.setSchoolName(owner.activity.selection.schoolName);

        ContextUtils.showToast("保存成功");
        // 跳转到主界面
        Intent toMainIntent = new Intent(owner.activity, MainActivity.class);
        toMainIntent.putExtra("action", "refreshMe");

        owner.activity.startActivity(toMainIntent);
        owner.activity.finish();
    }

}
