/*
 * Click handler for a row's star icon that asks the server to toggle the note's mark;
 * StarMarkCallback handles the response. The TaskInfo comes from the clicked view's tag, which
 * WrongNoteAdapter sets on every bind.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

class StarClickListener implements View.OnClickListener
{
    final WrongNoteAdapter adapter;

    StarClickListener(WrongNoteAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // Offline, it shows a toast; online but with no user config, it opens login and finishes
        // this screen. Either way, no request is sent.
        if (!AppInfo.isNetworkConnected() || StoragePaths.userConfig == null)
        {
            if (!AppInfo.isNetworkConnected())
            {
                ContextUtils.showToast(adapter.detail.getString(R.string.NO_NETWORK_MSG));
            }
            else
            {
                adapter.detail.startActivity(new Intent(adapter.detail, LoginActivity.class));
                adapter.detail.finish();
            }
            return;
        }

        ImageView imageView = (ImageView) v;
        TaskInfo item = (TaskInfo) imageView.getTag();
        // rightCount holds the current mark: 0 requests isMark=1, and any other value requests
        // isMark=0.
        int isMark = item.getRightCount();

        String url = "http://www.app.example/Handler.ashx?opta=setmark&noteId="
                + item.getTitle() + "&isMark=" + (isMark == 0 ? 1 : 0)
                + "&r=" + Math.random();

        adapter.detail.httpRequester.a(com.b.a.d.b.d.GET, url,
                new StarMarkCallback(this, item, isMark, imageView));
    }
}
