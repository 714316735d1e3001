/*
 * Holds a row's name TextView so SchoolListAdapter can reuse it without calling findViewById
 * again.
 */
package com.lanvano.tinew.activity;

import android.widget.TextView;

class ViewHolder {

    TextView label;

    ViewHolder() {
    }
}
