/*
 * Crops a chosen image to a square head picture and uploads it. initView decodes the path from the
 * "SELECT_IMAGE" extra, downsampled toward screen size, into a CropImageView locked to 1:1. The
 * close, rotate and confirm buttons go to listener classes that receive this activity.
 * uploadHeadImage crops the image, shrinks it to a 200x200 JPEG and sends it with a file name
 * based on the user id, then hands the name and encoded bytes to CropHeadSaveCallback.
 */
package com.lanvano.tinew.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.b.a.c_2;
import com.b.a.d.f;
import com.b.a.d.b.d;
import com.edmodo.cropper.CropImageView;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class CropHeadImage extends Activity {

    View progressContainer;
    CropImageView cropView;

    /**
     * Holds the latest crop and is replaced on each uploadHeadImage call.
     */
    Bitmap croppedBitmap;

    // 上传头像-压缩并上传
    final void uploadHeadImage() {
        croppedBitmap = cropView.getCroppedImage();
        // extractThumbnail centre-crops and scales to exactly 200x200, so every crop uploads at
        // the same dimensions.
        Bitmap bitmapTemp = ThumbnailUtils.extractThumbnail(croppedBitmap, 200, 200);
        ByteArrayOutputStream newOs = new ByteArrayOutputStream();
        try {
            // 转换为流
            bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, newOs);
            // The name depends only on the user id, so one user's uploads always share a name,
            // e.g. user 42 gives HeadImage_42.jpg.
            final String fileName = "HeadImage_" + StoragePaths.userConfig.getUserId() + ".jpg";
            ByteArrayInputStream stream = new ByteArrayInputStream(newOs.toByteArray());

            f rp = new f();
            rp.a("headFileName", fileName);
            // The stream length is taken from newOs.size(), and the same newOs buffer is also
            // handed to CropHeadSaveCallback.
            rp.a("headImgFile", stream, newOs.size());
            rp.a("userId", "" + StoragePaths.userConfig.getUserId());
            new c_2().a(d.POST, "http://files.tinew.com/TiNewHandler.ashx?opta=uploadheadimg", rp,
                    new CropHeadSaveCallback(this, fileName, newOs));
        } catch (Exception ignored) {
            // Any exception while encoding or sending hides the overlay and shows a failure toast;
            // nothing is retried.
            progressContainer.setVisibility(View.INVISIBLE);
            ContextUtils.showToast("失败");
        }

    }

    protected void initView() {
        progressContainer = findViewById(R.id.camera_progressContainer);
        cropView = (CropImageView) findViewById(R.id.CropImageView);
        // Guidelines mode 0 hides the grid, and the fixed 5:5 ratio keeps the crop window square.
        cropView.setGuidelines(0); // 不显示线
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(5, 5);
        float screenWidth = 0;
        float screenHeight = 0;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();

        // 加载图片
        Intent intent = getIntent();
        if (intent != null) {
            // 获取图片文件
            String selectImage = intent.getStringExtra("SELECT_IMAGE");
            if (selectImage != null) {
                int insamplesize = 1;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectImage, opts);
                float outWidth = opts.outWidth;
                float outHeight = opts.outHeight;

                // Downsampling applies only when the image exceeds the screen in either dimension.
                // The factor is the shorter image side divided by the matching screen dimension,
                // rounded. Example: a 3000x4000 photo on a 1080x1920 screen is not wider than
                // tall, so 3000/1080 ≈ 2.78 rounds to 3. The decoder may round that down to a
                // power of two.
                if (outHeight > screenHeight || outWidth > screenWidth) {

                    if (outWidth > outHeight) {
                        insamplesize = Math.round(outHeight / screenHeight);
                    } else {
                        insamplesize = Math.round(outWidth / screenWidth);
                    }
                }

                // A fresh Options object drops inJustDecodeBounds, so this second decode returns
                // pixels.
                opts = new BitmapFactory.Options();
                opts.inSampleSize = insamplesize;
                Bitmap bitmapTemp = BitmapFactory.decodeFile(selectImage, opts);
                int quality = 100;

                // 压缩图片
                ByteArrayOutputStream newOs = new ByteArrayOutputStream();
                bitmapTemp.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, newOs);
                
                cropView.setImageBitmap(bitmapTemp);
            }
        }
        // 关闭按钮
        ImageButton closeButton = (ImageButton) findViewById(R.id.Button_close);
        closeButton.setOnClickListener(new CropHeadCloseListener(this));

        // 旋转按钮
        ImageButton rotateButton = (ImageButton) findViewById(R.id.Button_rotate);
        rotateButton.setOnClickListener(new CropHeadRotateListener(this));

        // 裁切按钮
        ImageButton cropButton = (ImageButton) findViewById(R.id.Button_crop);
        cropButton.setOnClickListener(new CropHeadConfirmListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载视图
        setContentView(R.layout.activity_cropheadimage);
        // initView must follow setContentView because it looks up views in the inflated layout.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        progressContainer.setVisibility(View.INVISIBLE);
    }
}
