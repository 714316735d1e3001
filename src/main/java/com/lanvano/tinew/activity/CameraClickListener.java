/*
 * Toggles the camera flashlight based on the clicked view's tag and ignores clicks while the
 * activity is focusing; a null or "close" tag turns the light on, and any other tag turns it off.
 */
package com.lanvano.tinew.activity;

import android.view.View;

class CameraClickListener implements View.OnClickListener
{
    final CameraActivity activity;

    CameraClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Object tag = v.getTag();
        if (!activity.focusing)
        {
            if (tag == null || tag.toString().equals("close"))
            {
                activity.openFlashlight(activity.camera);
            }
            else
            {
                activity.closeFlashlight(activity.camera);
            }
        }
    }
}
