package com.lanvano.tinew.fragment;

import android.view.View;

import com.lanvano.tinew.view.TitleBar;

/**
 * Title bar for the settings tab. Back, right text and right icon taps all do nothing.
 */
class SettingsTitleBar extends TitleBar
{
    final SettingsFragment fragment;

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

    SettingsTitleBar(SettingsFragment settingsfragment)
    {
        super();
        fragment = settingsfragment;
    }
}
