/*
 * Drives a ProgressDialog from the progress values passed to a(long, long, boolean). When the
 * result arrives, the File in response.a goes to SplashActivity.installApk and then the dialog is
 * dismissed. On error the dialog is dismissed and a failure toast is shown.
 */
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
    public void a(long total, long current, boolean uploading) {
        System.out.println(current + "/" + total);
        // Multiplying by 100 before dividing keeps the percentage exact in long arithmetic; e.g.
        // 512 of 2048 gives 51200 / 2048 = 25.
        int progress = (int) (100 * current / total);
        dialog.setProgress(progress);
    }

    public void a(b error, String message) {
        System.out.println("软件下载失败！" + message);
        dialog.dismiss();
        ContextUtils.showToast("软件下载失败！");
    }

    public void a(h response) {
        // installApk receives the File before the dialog is dismissed.
        activity.installApk((File) response.a);
        dialog.dismiss();
        System.out.println("downloaded:"
                + ((File) response.a).getPath());
    }

    @Override
    public void b() {
        System.out.println(Environment.getDataDirectory());
    }

}
