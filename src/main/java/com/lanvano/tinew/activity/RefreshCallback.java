/*
 * Pull-to-refresh hook that forwards each refresh gesture to the detail screen's refreshList.
 */
package com.lanvano.tinew.activity;

import com.lanvano.tinew.view.OnRefreshListener;

class RefreshCallback implements OnRefreshListener
{
    final WrongNoteDetail detail;

    RefreshCallback(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void onRefresh()
    {
        detail.refreshList();
    }
}
