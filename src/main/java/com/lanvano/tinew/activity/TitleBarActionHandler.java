/*
 * Title bar for the wrong-note detail screen: the right image opens the camera and finishes this
 * screen, and back goes to the main screen through returnToMain.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.lanvano.tinew.view.TitleBar;

class TitleBarActionHandler extends TitleBar
{
    final WrongNoteDetail detail;

    TitleBarActionHandler(WrongNoteDetail detail)
    {
        this.detail = detail;
    }

    @Override
    protected void onRightImageClick(View v)
    {
        Intent intent = new Intent(detail, CameraActivity.class);
        detail.startActivity(intent);
        detail.finish();
    }

    /**
     * Right text clicks on the title bar do nothing on this screen.
     */
    @Override
    protected void onRightTextClick(View v)
    {
    }

    @Override
    public void onBackClick(View v)
    {
        detail.returnToMain();
    }
}
