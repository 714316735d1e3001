/*
 * Finishes a head image request for one ImageView: on success it decodes the file carried in
 * response.a and shows it, and on error it shows the default head image.
 */
package com.lanvano.tinew.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lanvano.tinew.R;

import java.io.File;

class HeadImageCallback extends com.b.a.d.a.d {
    final BaseFragment owner;
    final ImageView imageView;

    HeadImageCallback(BaseFragment owner, ImageView imageView) {
        super();
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void a(com.b.a.c.b error, String message) {
        imageView.setImageResource(R.mipmap.header_default);
    }
    @Override
    public void a(com.b.a.d.h response) {
        // Here response.a is read as a File, whereas ChildrenCallback reads it as a String.
        File filePath = (File) response.a;
        String fullName = filePath.getAbsolutePath();
        Bitmap bm = BitmapFactory.decodeFile(fullName);
        imageView.setImageBitmap(bm);
    }

}
