/*
 * Holds a target file name and the bytes of a cropped head image, and acts on its two a overrides.
 * a(h) first makes sure the head-image directory exists. It then writes the bytes to that name
 * inside it, opens MainActivity with action "refreshMe" and finishes the crop screen. a(b, String)
 * prints and toasts the message and hides the progress overlay.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片保存到本地路径
 */
class CropHeadSaveCallback extends d {
    final CropHeadImage activity;
    final String fileName;
    final ByteArrayOutputStream bytes;
    CropHeadSaveCallback(CropHeadImage cropHeadImageActivity, String name, ByteArrayOutputStream data) {
        super();
        this.activity = cropHeadImageActivity;
        this.fileName = name;
        this.bytes = data;
    }
    @Override
    public void a(b error, String errorInfo) {
        // Nothing is saved and the screen stays open, with its progress overlay hidden.
        System.out.println("失败"+errorInfo);
        activity.progressContainer.setVisibility(View.INVISIBLE);
        ContextUtils.showToast("失败"+errorInfo);
    }
    @Override
    public void a(h responseInfo) {
        // The directory must exist before the FileOutputStream is opened, because opening a file
        // in a missing folder throws.
        FileUtils.ensureDirectory(new File(StoragePaths.headImageDirectory));
        //保存图片到本地
        File file = new File(StoragePaths.headImageDirectory + "/" + this.fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // writeTo copies the whole buffer in one call; an empty buffer yields an empty file.
            this.bytes.writeTo(out);
            // MainActivity is started only after the write returned. If opening or writing throws,
            // the catch prints the trace and the crop screen stays open.
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.putExtra("action", "refreshMe");
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
