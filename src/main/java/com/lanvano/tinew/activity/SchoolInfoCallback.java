/*
 * Stores the raw area JSON from response.a under PCZInfo through PrefsUtils, then has
 * SetSchoolActivity parse it and refresh its selection. The error path hides the loading layout
 * and shows the list.
 */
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

    public void a(b error, String message) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    public void a(h response) {
        // The raw text is saved before parseAreaJson runs on it.
        PrefsUtils.putString("PCZInfo", (String) response.a);
        activity.parseAreaJson((String) response.a);
        activity.refreshSelection();
    }

}
