/*
 * Handles the crop screen's confirm tap. It shows the progress overlay, takes the cropped bitmap
 * from the crop view and starts the guide animation. It then writes the bitmap as JPEG to a
 * private file with a random UUID name. When both the write and the close succeed, the file's
 * absolute path goes to SearchResultActivity as "filepath" and the crop screen finishes.
 */
package com.lanvano.tinew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Do crop job and move to searchResultActivity.
 */
class CropImageConfirmListener implements View.OnClickListener {
    final CropImage activity;
    final CropImageView cropView;

    CropImageConfirmListener(CropImage cropImageActivity, CropImageView cropImageView) {
        this.activity = cropImageActivity;
        this.cropView = cropImageView;
    }
    @Override
    public void onClick(View v) {
        //进度条显示
        this.activity.progressContainer.setVisibility(View.VISIBLE);
        //裁剪图片
        this.activity.sourceBitmap = this.cropView.getCroppedImage();
        // The cropped bitmap is stored on the activity as sourceBitmap before the animation starts
        // and before it is compressed below.
        this.activity.showGuideAnimation();
        String filename = UUID.randomUUID().toString() + ".jpeg";
        FileOutputStream out = null;
        boolean success = true;
        try {
            out = this.activity.openFileOutput(filename, Context.MODE_PRIVATE);
            // Quality 100 is the highest JPEG setting, so the saved file keeps the most detail at
            // the largest size.
            this.activity.sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            Log.e("CropImage", "Error writing to file " + filename, e);
            success = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("CropImage", "Error closing file " + filename, e);
                success = false;
            }
        }
        // On failure the screen stays open, and the error is only written to the log.
        if (success) {
            Intent intent = new Intent(this.activity, SearchResultActivity.class);
            intent.putExtra("filepath", this.activity.getFileStreamPath(filename).getAbsolutePath());
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
