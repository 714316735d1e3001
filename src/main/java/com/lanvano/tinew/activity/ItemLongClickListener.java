/*
 * Handles a long press on a note row by showing a non-cancelable confirmation dialog. The negative
 * button only dismisses it, and the positive button deletes the note at that position through
 * ConfirmDeleteClickListener.
 */
package com.lanvano.tinew.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final WrongNoteDetail detail;

    ItemLongClickListener(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(detail);
        builder.setMessage("确定要删除该题目吗？");
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new CancelClickListener(this));
        builder.setPositiveButton("确定", new ConfirmDeleteClickListener(this, position));
        builder.show();
        // Returning true consumes the long press, so the list does not also fire its normal item
        // click.
        return true;
    }
}
