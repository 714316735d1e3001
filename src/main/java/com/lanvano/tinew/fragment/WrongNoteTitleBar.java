package com.lanvano.tinew.fragment;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * Title bar for the wrong-note tab. Back, right text and right icon taps all do nothing.
 */
class WrongNoteTitleBar extends TitleBar
{
    final WrongNoteFragment fragment;

    @Override
    protected void onBackClick(View view)
    {
    }

    @Override
    protected void onRightTextClick(View view)
    {
    }

    @Override
    public void onRightImageClick(View view)
    {
    }

    WrongNoteTitleBar(WrongNoteFragment wrongnotefragment)
    {
        super();
        fragment = wrongnotefragment;
    }
}
