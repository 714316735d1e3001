/*
 * Runs after the school update sent from SetSchoolClickHandler. It copies every id and name in the
 * activity's current selection into StoragePaths.userConfig, shows a saved toast, and returns to
 * MainActivity with action refreshMe, finishing the school screen. The error overload is empty, so
 * a failed save leaves the config unchanged.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

class SchoolSaveCallback extends d {

    final SetSchoolClickHandler owner;

    SchoolSaveCallback(SetSchoolClickHandler owner) {
        this.owner = owner;
    }

    public void a(b error, String message) {

    }

    public void a(h response) {
        // The selection is read through owner.activity when the response arrives, not captured
        // when the request was sent.
        StoragePaths.userConfig.setProvinceId(owner.activity.selection.provinceId);
        StoragePaths.userConfig.setProvinceName(owner.activity.selection.provinceName);
        StoragePaths.userConfig.setCityId(owner.activity.selection.cityId);
        StoragePaths.userConfig.setCityName(owner.activity.selection.cityName);
        StoragePaths.userConfig.setZoneId(owner.activity.selection.zoneId);
        StoragePaths.userConfig.setZoneName(owner.activity.selection.zoneName);
        StoragePaths.userConfig.setSchoolId(owner.activity.selection.schoolId);
        StoragePaths.userConfig.setSchoolName(owner.activity.selection.schoolName);

        ContextUtils.showToast("保存成功");
        // 跳转到主界面
        Intent toMainIntent = new Intent(owner.activity, MainActivity.class);
        toMainIntent.putExtra("action", "refreshMe");

        owner.activity.startActivity(toMainIntent);
        owner.activity.finish();
    }

}
