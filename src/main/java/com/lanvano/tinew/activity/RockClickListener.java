/*
 * Opens RockActivity for a question shown in the web view, passing its subject value as tmid and
 * the activity's subjectId as sbid. QuestionPagerAdapter attaches it only to online pages with a
 * non-empty subject.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.lanvano.tinew.model.TaskInfo;

class RockClickListener implements View.OnClickListener
{
    final QuestionPagerAdapter adapter;
    final TaskInfo item;

    RockClickListener(QuestionPagerAdapter adapter, TaskInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.activity, RockActivity.class);
        intent.putExtra("tmid", item.getSubject());
        intent.putExtra("sbid", adapter.activity.subjectId);
        adapter.activity.startActivity(intent);
    }
}
