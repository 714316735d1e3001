package com.lanvano.tinew.activity;

import android.app.ProgressDialog;
import android.os.Environment;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.util.ContextUtils;

import java.io.File;

class ApkDownloadCallback extends d {

    final SplashActivity activity;
    final ProgressDialog dialog;

    ApkDownloadCallback(SplashActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(long paramLong1, long paramLong2, boolean paramBoolean) {
        System.out.println(paramLong2 + "/" + paramLong1);
        int progress = (int) (100 * paramLong2 / paramLong1);
        dialog.setProgress(progress);
    }

    public void a(b paramHttpException, String paramString) {
        System.out.println("软件下载失败！" + paramString);
        dialog.dismiss();
        ContextUtils.showToast("软件下载失败！");
    }

    public void a(h paramResponseInfo) {
        activity.installApk((File) paramResponseInfo.a);
        dialog.dismiss();
        System.out.println("downloaded:"
                + ((File) paramResponseInfo.a).getPath());
    }

    @Override
    public void b() {
        System.out.println(Environment.getDataDirectory());
    }

}
