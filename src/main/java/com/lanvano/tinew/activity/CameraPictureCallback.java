/*
 * Stores the JPEG bytes of a captured picture as a private file in the app's files directory,
 * under a random UUID name. clearPictureDirectory runs on that directory before the new file is
 * opened, so it cannot touch this capture. Any exception from clearing, opening, writing or
 * closing sets success to false. That flag alone picks the crop-screen or retry branch below.
 */
package com.lanvano.tinew.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 捕获图片回调
 */
class CameraPictureCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    CameraPictureCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A fresh UUID per shot, for example "<uuid>.jpeg", keeps two captures from sharing a file
        // name.
        String filename = UUID.randomUUID().toString() + ".jpeg";

        FileOutputStream out = null;
        boolean success = true;
        try {
            // This call sits inside the try, so an exception while clearing also counts as a
            // failed save and skips the write.
            CameraActivity.clearPictureDirectory(this.activity.getFilesDir());
            out = this.activity.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(data);
        } catch (Exception e) {
            Log.e("MainActivity", "Error writing to file " + filename, e);
            success = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("MainActivity", "Error closing file " + filename, e);
                // A close failure marks the save failed even when the write itself succeeded.
                success = false;
            }
        }
        // On success the absolute path goes to the crop screen and the camera screen closes; on
        // failure the UI is reset and the preview restarted so another shot can be taken.
        if (success) {
            Intent intent = new Intent(this.activity, CropImage.class);
            // Send file path to next activity.
            intent.putExtra("Camera.filename", this.activity.getFileStreamPath(filename).getAbsolutePath());
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            this.activity.progressContainer.setVisibility(View.INVISIBLE);
            // Clearing focusing lets the capture and focus click handlers act again, because both
            // skip their work while it is set.
            this.activity.focusing = false;
            // After takePicture the camera preview has stopped, so it must be restarted before
            // another shot is possible.
            camera.startPreview();
            Toast.makeText(this.activity, "Error tack picture", Toast.LENGTH_LONG).show();
        }
    }
}
