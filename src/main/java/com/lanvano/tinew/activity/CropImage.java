/*
 * Shows a photo from the path in the "Camera.filename" extra in a CropImageView. The photo is
 * first downsampled toward screen size and re-encoded as JPEG until it is at most about 300 KB.
 * The close, retake and confirm buttons delegate to listener classes, and the confirm listener
 * also gets the crop view. On first launch, showGuideAnimation plays two pointer animations and
 * stores a preference flag so they never play again.
 */
package com.lanvano.tinew.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.PrefsUtils;

import java.io.ByteArrayOutputStream;

public class CropImage extends Activity {

    View progressContainer;

    Bitmap sourceBitmap;

    protected void initCropView() {

        progressContainer = findViewById(R.id.camera_progressContainer);
        CropImageView cropView = (CropImageView) findViewById(R.id.CropImageView);

        // Mode 2 shows the grid lines over the crop area.
        cropView.setGuidelines(2); // 显示-井字线
        cropView.setAspectRatio(10, 10);

        Intent intent = getIntent();
        if (intent != null) {
            String selectImage = intent.getStringExtra("Camera.filename");
            if (selectImage != null) {
                float screenWidth = 0;
                float screenHeight = 0;
                int insamplesize = 1;

                // 计算设备参数
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                screenWidth = defaultDisplay.getWidth();
                screenHeight = defaultDisplay.getHeight();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true; // 不加载图片数组
                BitmapFactory.decodeFile(selectImage, opts);
                float outWidth = opts.outWidth;
                float outHeight = opts.outHeight;
                // Uses the same rule as the head-image cropper. A 4000x3000 landscape photo on a
                // 1080x1920 screen divides 3000 by 1920 ≈ 1.56, which rounds to 2.
                if (outHeight > screenHeight || outWidth > screenWidth) {

                    if (outWidth > outHeight) {
                        insamplesize = Math.round(outHeight / screenHeight);
                    } else {
                        insamplesize = Math.round(outWidth / screenWidth);
                    }
                }

                // 解码文件
                opts = new BitmapFactory.Options();
                opts.inSampleSize = insamplesize;
                Bitmap bitmapTemp = BitmapFactory.decodeFile(selectImage, opts);

                // 转换为流
                ByteArrayOutputStream newOs = new ByteArrayOutputStream();
                bitmapTemp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, newOs);

                // 限制尺寸不超过300*1024
                int size = newOs.toByteArray().length / 1024;
                int quality = 90;
                while (size > 300 && quality >= 0) {
                    newOs.reset();
                    bitmapTemp.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, newOs);
                    quality = quality - 10;
                    size = newOs.toByteArray().length / 1024;
                }

                // 还原图片
                cropView.setImageBitmap(BitmapFactory.decodeByteArray(newOs.toByteArray(), 0, newOs.toByteArray().length));
            }
        }
        // 关闭按钮
        ImageButton closeButton = (ImageButton) findViewById(R.id.Button_close);
        closeButton.setOnClickListener(new CropImageCloseListener(this));
        // 重拍按钮
        ImageButton retakeButton = (ImageButton) findViewById(R.id.Button_back);
        retakeButton.setOnClickListener(new CropImageRetakeListener(this));
        // 裁切按钮
        ImageButton cropButton = (ImageButton) findViewById(R.id.Button_crop);
        cropButton.setOnClickListener(new CropImageConfirmListener(this, cropView));

    }

    final void showGuideAnimation() {
        FrameLayout flPoint = (FrameLayout) findViewById(R.id.fl_point);
        // The flag is written as soon as the guide appears, so it shows only once even if the user
        // leaves without tapping the overlay.
        if (!PrefsUtils.getBoolean("CAMERA_CROPPER_POINT", false)) {
            final ImageView upPoint = (ImageView) findViewById(R.id.iv_point_up);
            final ImageView leftPoint = (ImageView) findViewById(R.id.iv_point_left);
            upPoint.startAnimation(AnimationUtils.loadAnimation(this, R.anim.point_up_animation));
            leftPoint.startAnimation(AnimationUtils.loadAnimation(this, R.anim.point_left_animation));
            flPoint.setVisibility(View.VISIBLE);
            PrefsUtils.putBoolean("CAMERA_CROPPER_POINT", true);
            flPoint.setOnClickListener(new CropImageHideListener(this, upPoint, leftPoint));
        } else {
            flPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 加载视图
        setContentView(R.layout.activity_crop);
        // initCropView sets progressContainer, which onResume dereferences, so it has to run here
        // first.
        initCropView();
        // 首次进入时显示引导动画
        showGuideAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        progressContainer.setVisibility(View.INVISIBLE);
    }
}
