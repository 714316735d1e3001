/*
 * Holds one list row's four TextViews, kept as the row's tag.
 */
package com.lanvano.tinew.fragment;

import android.widget.TextView;

class ViewHolder
{
    TextView subjectNameText;
    TextView unsolvedCountText;
    TextView collectCountText;
    TextView levelCountText;

}
