/*
 * Applies a successful mark toggle locally: it stores the flipped mark in the database, updates
 * the item's rightCount and the star icon, and shows a toast. The error callback is empty, so on
 * failure the icon and data stay unchanged.
 */
package com.lanvano.tinew.activity;

import android.widget.ImageView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.ContextUtils;

class StarMarkCallback extends com.b.a.d.a.d
{
    final StarClickListener parent;
    final TaskInfo item;
    final int markState;
    final ImageView imageView;

    StarMarkCallback(StarClickListener parent, TaskInfo item, int markState, ImageView imageView)
    {
        this.parent = parent;
        this.item = item;
        this.markState = markState;
        this.imageView = imageView;
    }

    @Override
    public void a(com.b.a.c.b error, String err)
    {
    }

    @Override
    public void a(com.b.a.d.h resp)
    {
        // markState is the value before the toggle: 0 stores 1, sets rightCount to 1 and shows the
        // filled star.
        WrongNoteDao.getInstance().setNoteMark(item.getTitle(), markState == 1 ? 0 : 1);

        if (markState == 0)
        {
            item.setRightCount(1);
            imageView.setImageResource(R.mipmap.icon_star_select);
            ContextUtils.showToast("收藏成功");
        }
        else
        {
            item.setRightCount(0);
            imageView.setImageResource(R.mipmap.icon_star);
            ContextUtils.showToast("取消收藏成功");
        }
    }
}
