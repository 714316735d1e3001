/*
 * Button handler on the pager's plain-image layout. When online, it opens SearchResultActivity
 * with the note's title as noteId and its answer field as imagePath; when offline, it only shows a
 * network-error toast.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;

class SearchClickListener implements View.OnClickListener
{
    final QuestionPagerAdapter adapter;
    final TaskInfo item;

    SearchClickListener(QuestionPagerAdapter adapter, TaskInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (AppInfo.isNetworkConnected())
        {
            Intent intent = new Intent(adapter.activity, SearchResultActivity.class);
            intent.putExtra("noteId", item.getTitle());
            intent.putExtra("imagePath", item.getAnswer());
            adapter.activity.startActivity(intent);
        }
        else
        {
            ContextUtils.showToast("网络不通，请设置网络连接");
        }
    }
}
