/*
 * Final UI-thread step of a deletion: it refreshes the note list adapter and, when the list is now
 * empty, shows the no-errors placeholder layout.
 */
package com.lanvano.tinew.activity;

import android.view.View;

class NotifyRunnable implements Runnable
{
    final DeleteRunnable parent;

    NotifyRunnable(DeleteRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        parent.parent.parent.detail.adapter.notifyDataSetChanged();

        if (parent.parent.parent.detail.wrongNotes.size() == 0)
        {
            parent.parent.parent.detail.noErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
