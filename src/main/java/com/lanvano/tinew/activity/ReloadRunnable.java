/*
 * Runnable that rebuilds the detail screen's list by calling initListView when it runs.
 */
package com.lanvano.tinew.activity;

class ReloadRunnable implements Runnable
{
    final WrongNoteDetail detail;

    ReloadRunnable(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    public void run()
    {
        detail.initListView();
    }
}
