package com.lanvano.tinew.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.b.a.a_2;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen activity that shows one image in a PhotoView and closes on a tap. The launching
 * intent picks the image. A "bitmap" parcelable extra is shown directly; otherwise a "url" string
 * is passed with the view to a_2's a method. With neither extra, the noloadimg placeholder is
 * shown.
 */
public class photoview_activity  extends Activity {
    private PhotoView photoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除标题栏和通知栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, which the platform enforces
        // by throwing, so the window calls come first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photoview);
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        photoView.setOnViewTapListener(new PhotoTapListener(this));
        Intent intent = getIntent();
        // With a null intent no image is set at all, not even the placeholder.
        if (intent != null) {
            if (intent.hasExtra("bitmap")) {
                Bitmap bitmap = intent.getParcelableExtra("bitmap");
                photoView.setImageBitmap(bitmap);
            } else if (intent.hasExtra("url")) {
                String url = intent.getStringExtra("url");
                new a_2(ContextUtils.getContext()).a(photoView, url);
            } else {
                photoView.setImageResource(R.mipmap.noloadimg);
            }
        }
    }

    // 使同包的点击监听可以调用
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
