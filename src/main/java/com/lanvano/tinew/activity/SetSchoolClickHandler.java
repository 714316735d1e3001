/*
 * Title bar for SetSchoolActivity. The right text click sends the selected school for the current
 * user through httpRequester, and SchoolSaveCallback applies the result. Back finishes the screen.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.TitleBar;

class SetSchoolClickHandler extends TitleBar {

    final SetSchoolActivity activity;

    SetSchoolClickHandler(SetSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onRightImageClick(View v) {
    }

    @Override
    protected void onRightTextClick(View v) {
        // A schoolId of 0 sends nothing and prompts the user to choose a school.
        if (activity.selection.schoolId == 0) {
			ContextUtils.showToast("请选择学校");
        } else {
            // schoolId and userId travel in the query string of a POST. The callback receives this
            // handler so it can reach the activity's selection.
            activity.httpRequester.a(com.b.a.d.b.d.POST, "http://www.service.example/ApiHandler.ashx?" +
                            "opta=updateuserschool&schoolId=" + activity.selection.schoolId + "&userId=" + StoragePaths.userConfig.getUserId(),
                    new SchoolSaveCallback(this));
        }
    }

    @Override
    public void onBackClick(View v) {
		activity.finish();
    }

}
