/*
 * Negative-button handler for the delete confirmation built by ItemLongClickListener; it only
 * dismisses the dialog and leaves the note list untouched.
 */
package com.lanvano.tinew.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final ItemLongClickListener parent;

    CancelClickListener(ItemLongClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
