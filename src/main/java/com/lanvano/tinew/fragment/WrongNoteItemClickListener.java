/*
 * Opens WrongNoteDetail for a tapped subject row, passing the ScoreInfo total as SUBJECTID and its
 * title as SUBJECTNAME. The position indexes fragment.notes directly, the same list in the same
 * order that WrongNoteAdapter draws, so rows and notes match while notes is unchanged.
 */
package com.lanvano.tinew.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvano.tinew.model.ScoreInfo;

class WrongNoteItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final WrongNoteFragment fragment;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        ScoreInfo scoreinfo = (ScoreInfo)fragment.notes.get(position);
        Intent intent = new Intent(fragment.parent.activity, com.lanvano.tinew.activity.WrongNoteDetail.class);
        intent.putExtra("SUBJECTID", scoreinfo.getTotal());
        intent.putExtra("SUBJECTNAME", scoreinfo.getTitle());
        fragment.parent.activity.startActivity(intent);
    }

    WrongNoteItemClickListener(WrongNoteFragment wrongnotefragment)
    {
        fragment = wrongnotefragment;
    }
}
