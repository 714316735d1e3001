/*
 * Handles a bitmap delivered for a list thumbnail read from a local file. It shows the bitmap and,
 * on the first load only, sets the row height from the bitmap's aspect ratio at full display
 * width. Unlike CachingImageLoadListener, it writes nothing back to disk.
 */
package com.lanvano.tinew.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.a.c_2;
import com.lanvano.tinew.model.TaskInfo;

class ListImageLoadListener extends com.b.a.a.a.a<ImageView>
{
    final WrongNoteAdapter adapter;
    final TaskInfo item;
    final TimuItemHolder holder;

    ListImageLoadListener(WrongNoteAdapter adapter, TaskInfo item, TimuItemHolder holder)
    {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void a(ImageView imageView, String imageUri, Bitmap bitmap,
                  c_2 loadedFrom, com.b.a.a.a.b displayOptions)
    {
        imageView.setImageBitmap(bitmap);

        if (item.index == 0)
        {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            Display display = adapter.detail.getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            display.getHeight();

            // The height is scaled to the display width: a 300x200 bitmap on a 720-wide display
            // gives 200*720/300 = 480, stored in item.index for later binds.
            item.index = bitmapHeight * displayWidth / bitmapWidth;
            holder.thumbImg.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, item.index));
        }
    }

    @Override
    public void a(ImageView imageView, String imageUri, Drawable drawable)
    {
    }
}
