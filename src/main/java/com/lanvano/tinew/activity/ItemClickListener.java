package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvano.tinew.model.TaskInfo;

/**
 * Opens the question pager for the tapped note, passing orderType as "orderType". position is used
 * directly as an index into wrongNotes.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{
    final WrongNoteDetail detail;

    ItemClickListener(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TaskInfo item = detail.wrongNotes.get(position);
        Intent intent = new Intent(detail, SwitchableTiMu_Activity.class);
        intent.putExtra("noteId", item.getTitle());
        intent.putExtra("subjectId", detail.subjectId);
        intent.putExtra("orderType", detail.orderType);
        detail.startActivity(intent);
    }
}
