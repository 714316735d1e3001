/*
 * Dismisses the long-press delete hint: it hides the given overlay layout and stores true under
 * the LONGCLICK_ITEM_DELETE preference key, so the dismissal outlives this screen.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.lanvano.tinew.util.PrefsUtils;

class DeleteTipClickListener implements View.OnClickListener
{
    final WrongNoteDetail detail;
    final FrameLayout layout;

    DeleteTipClickListener(WrongNoteDetail detail, FrameLayout layout)
    {
        this.detail = detail;
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        layout.setVisibility(View.GONE);
        PrefsUtils.putBoolean("LONGCLICK_ITEM_DELETE", true);
    }
}
