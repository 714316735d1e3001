package com.lanvano.tinew.activity;

import android.view.View;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.PrefsUtils;

class SchoolInfoCallback extends d {

    final SetSchoolActivity activity;

    SchoolInfoCallback(SetSchoolActivity activity) {
        this.activity = activity;
    }

    public void a(b paramHttpException, String paramString) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    public void a(h paramResponseInfo) {
        PrefsUtils.putString("PCZInfo", (String) paramResponseInfo.a);
        activity.parseAreaJson((String) paramResponseInfo.a);
        activity.refreshSelection();
    }

}
