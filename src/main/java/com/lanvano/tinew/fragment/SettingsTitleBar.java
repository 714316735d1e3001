package com.lanvano.tinew.fragment;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * Title bar for the settings tab. Left, right and title taps all do nothing.
 */
class SettingsTitleBar extends TitleBar
{
    final SettingsFragment fragment;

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

    SettingsTitleBar(SettingsFragment settingsfragment)
    {
        super();
        fragment = settingsfragment;
    }
}
