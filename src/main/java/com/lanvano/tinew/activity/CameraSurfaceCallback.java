package com.lanvano.tinew.activity;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 摄像画面处理事件
 */
class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final CameraActivity activity;
    CameraSurfaceCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * Runs whenever the surface size changes: stops a running preview, picks preview and picture
     * sizes, applies them, then starts the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {

        if (activity.camera != null) {
            // The preview size can't change while a preview from an earlier call runs.
            activity.camera.stopPreview();
            activity.cameraParams = activity.camera.getParameters();
            activity.previewSizes = activity.cameraParams.getSupportedPreviewSizes();

            // Both sizes are chosen against the surface's width and height; selectedSize ends up
            // holding the picture size, not the preview size.
            activity.selectedSize = CameraActivity.findOptimalSize(activity, activity.previewSizes, width, height);
            activity.cameraParams.setPreviewSize(activity.selectedSize.width, activity.selectedSize.height);

            List<Camera.Size> pictureSizes = activity.cameraParams.getSupportedPictureSizes();
            activity.selectedSize = CameraActivity.findOptimalSize(activity, pictureSizes, width, height);
            activity.cameraParams.setPictureSize(activity.selectedSize.width, activity.selectedSize.height);
            // 100 is the top JPEG quality, so captures are stored with the least compression.
            activity.cameraParams.setJpegQuality(100);
            // Lock in the changes
            activity.camera.setParameters(activity.cameraParams);
            // If the preview cannot start, the camera is released and nulled so capture and the
            // other surface callbacks skip it.
            try {
                activity.camera.startPreview();
            } catch (Exception e) {
                Log.e("MainActivity", "Could not start preview", e);
                activity.camera.release();
                activity.camera = null;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // Without an open camera no preview display is bound; an IOException is logged and not
            // rethrown.
            if (activity.camera != null) {
                activity.camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e("MainActivity", "Error setting up preview display", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Take care of releasing the Camera preview in your activity.
        if (activity.camera != null) {
            // The preview is stopped before release, and the field is nulled so later callbacks
            // skip the released camera.
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
}
