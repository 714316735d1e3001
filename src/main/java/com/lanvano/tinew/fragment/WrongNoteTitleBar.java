package com.lanvano.tinew.fragment;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * Title bar for the wrong-note tab. Left, right and title taps all do nothing.
 */
class WrongNoteTitleBar extends TitleBar
{
    final WrongNoteFragment fragment;

    @Override
    protected void onLeftClick(View view)
    {
    }

    @Override
    protected void onRightClick(View view)
    {
    }

    @Override
    public void onTitleClick(View view)
    {
    }

    WrongNoteTitleBar(WrongNoteFragment wrongnotefragment)
    {
        super();
        fragment = wrongnotefragment;
    }
}
