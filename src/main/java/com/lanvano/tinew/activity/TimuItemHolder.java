/*
 * Looks up the five child views of one list row once, by id, and keeps them in public fields,
 * following the common view-holder pattern.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.R;

/**
 * 题目列表项目布局
 */
class TimuItemHolder {
    public ImageView thumbImg;
    public TextView hotText;
    public TextView dateText;
    public ImageView markImg;
    public ViewGroup holderLayout;

    /**
     * convertView must come from the layout holding these ids; a missing id makes findViewById
     * return null for that field.
     */
    TimuItemHolder(View convertView) {
        this.thumbImg = (ImageView) convertView.findViewById(R.id.iv_tmImg);
        this.hotText = (TextView) convertView.findViewById(R.id.tv_hot);
        this.dateText = (TextView) convertView.findViewById(R.id.tv_date);
        this.markImg = (ImageView) convertView.findViewById(R.id.iv_mark);
        this.holderLayout = (ViewGroup) convertView.findViewById(R.id.holder);
    }
}
