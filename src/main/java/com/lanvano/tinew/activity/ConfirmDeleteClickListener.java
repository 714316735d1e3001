/*
 * Positive-button handler for the delete confirmation. It resolves the note at the long-pressed
 * position on the UI thread, hands that object to the primary executor as a DeleteRunnable, and
 * then dismisses the dialog.
 */
package com.lanvano.tinew.activity;

import android.content.DialogInterface;

import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.executor.ExecutorManager;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener
{
    final ItemLongClickListener parent;
    final int position;

    ConfirmDeleteClickListener(ItemLongClickListener parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        TaskInfo item = parent.detail.wrongNotes.get(position);
        ExecutorManager.getInstance().getPrimaryExecutor().execute(new DeleteRunnable(this, item));
        dialog.dismiss();
    }
}
