/*
 * Handles the bitmap delivered for a list thumbnail that was fetched from a remote URL. It shows
 * the bitmap and sizes the row's image view once, from the bitmap's aspect ratio at full display
 * width. It then writes the bitmap to the local cache path, which WrongNoteAdapter checks first on
 * later binds.
 */
package com.lanvano.tinew.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.a.c_2;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.FileUtils;

class CachingImageLoadListener extends com.b.a.a.a.a<ImageView>
{
    final WrongNoteAdapter adapter;
    final TaskInfo item;
    final TimuItemHolder holder;
    final String cachePath;

    CachingImageLoadListener(WrongNoteAdapter adapter, TaskInfo item, TimuItemHolder holder, String cachePath)
    {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.cachePath = cachePath;
    }

    @Override
    public void a(ImageView imageView, String imageUri, Bitmap bitmap,
                  c_2 loadedFrom, com.b.a.a.a.b displayOptions)
    {
        imageView.setImageBitmap(bitmap);

        // An index of 0 means no height has been computed yet; once set, getView reuses it for
        // recycled rows.
        if (item.index == 0)
        {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            Display display = adapter.detail.getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            display.getHeight();

            // Multiplying before dividing keeps integer precision: a 400x600 bitmap on a 1080-wide
            // display gives 600*1080/400 = 1620.
            item.index = bitmapHeight * displayWidth / bitmapWidth;
            holder.thumbImg.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, item.index));
        }

        // cachePath is the <appDirectory>/<title>.jpeg path, so the next bind finds the file and
        // skips the remote URL.
        FileUtils.saveBitmap(cachePath, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public void a(ImageView imageView, String imageUri, Drawable drawable)
    {
    }
}
