/*
 * Reacts to the sort radio group by setting the detail screen's orderType and reloading the list.
 */
package com.lanvano.tinew.activity;

import android.widget.RadioGroup;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.StoragePaths;

class OrderCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final WrongNoteDetail detail;

    OrderCheckedListener(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // orderType is 0 for the date button and 1 for any other button.
        if (checkedId == R.id.rb_date)
        {
            detail.orderType = 0;
        }
        else
        {
            detail.orderType = 1;
        }

        // Clears the list view's refreshing flag before starting the reload.
        detail.wrongListView.refreshing = false;
        // With orderType 1, a network connection and a user config, marked note IDs are fetched
        // from the server first; in any other case, such as date order or offline, the local list
        // is read directly.
        if (AppInfo.isNetworkConnected() && StoragePaths.userConfig != null && detail.orderType == 1)
        {
            detail.fetchMarkedNoteIds();
        }
        else
        {
            detail.loadWrongNotes(detail.subjectId, detail.orderType);
        }
    }
}
