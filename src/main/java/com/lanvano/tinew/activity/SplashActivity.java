/*
 * Launch screen that checks for external-storage write permission and creates the head-image
 * directory when it is granted. It schedules timed steps: a loading animator after 500 ms and a
 * permission check after 2 s. Also after 2 s, it runs SplashNextStepTask when a network is
 * connected, or SplashEnterTask otherwise. It also carries the update flow: checkUpdate requests
 * version data, showUpdateDialog offers the update described in updateInfo, downloadApk fetches
 * the package behind a progress dialog, and installApk opens it. gotoNext starts the next screen
 * and finishes this one.
 */
package com.lanvano.tinew.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.model.SettingItem;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.io.File;

public class SplashActivity extends BaseActivity {

	TextView cuoText;
	TextView tiText;
	TextView benText;
	boolean hasStoragePermission = false;
	int elapsed = 0;
	Runnable permissionCheckTask = new SplashPermissionCheckTask(this);
	Handler handler = new SplashHandler(this);
	SettingItem updateInfo;

	final void checkUpdate() {
		Message updateMsg = Message.obtain();
		String localVersion = AppInfo.getVersionName();
		// Appending Math.random() as r makes every request URL distinct. The local version name
		// and a pooled Message go to AppVersionCallback together with this activity.
		httpRequester.a(com.b.a.d.b.d.GET,
				"https://files.quizhub.example/Handler.ashx?opta=getversion&kind=android&r="
						+ Math.random(),
				new AppVersionCallback(this, localVersion, updateMsg));
	}

	void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type with a file Uri sends the view intent to the system
		// installer; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	void downloadApk(final String downloadUrl) {
		final ProgressDialog bar = new ProgressDialog(this);
		// The dialog cannot be cancelled and runs from 0 to 100; ApkDownloadCallback receives both
		// this activity and the dialog.
		bar.setCancelable(false);
		bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		bar.setMessage("正在下载更新");
		bar.setMax(100);
		bar.show();
		com.b.a.c_2 fileDownloader = new com.b.a.c_2(60000);

		fileDownloader.a(downloadUrl,
				Environment.getExternalStorageDirectory() + "/tinew.apk",
				false, true, new ApkDownloadCallback(this, bar));
	}

	final void showUpdateDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("软件更新");

		// updateInfo must be set before this is called. When isEnabled() is true, the dialog
		// cannot be cancelled and has no "later" button, so the upgrade button is the only way
		// out.
		if (!updateInfo.isEnabled()) {
			dialogBuilder.setNegativeButton("下次再说",
					new SplashDialogCancelListener(this));
		} else {
			dialogBuilder.setCancelable(false);
		}

		dialogBuilder.setMessage(updateInfo.getValue());
		dialogBuilder.setPositiveButton("立即升级", new SplashUpdateConfirmListener(
				this));
		dialogBuilder.show();
	}

	final void gotoNext() {
		// Defaults to true, so the welcome animation shows unless the preference was stored as
		// false.
		boolean isOpeningAnimation = PrefsUtils.getBoolean(
				"OpeningAnimation", true);
		Intent nextStep = new Intent();

		if (isOpeningAnimation) {
			nextStep.setClass(SplashActivity.this,
					WelcomeAnimationActivity.class);
			startActivity(nextStep);
		} else {
			nextStep.setClass(SplashActivity.this, MainActivity.class);
			startActivity(nextStep);
		}
		// Finishing removes the splash screen, so pressing Back on the next screen does not return
		// here.
		finish();
	}

	@Override
	protected View createContentView() {
		View contentView = ContextUtils.inflateView(R.layout.activity_splash);
		if (!AppInfo.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			ContextUtils.showToast("请打开SD卡可读可写权限！");
			this.hasStoragePermission = false;
		} else {
			FileUtils.ensureDirectory(new File(StoragePaths.headImageDirectory
					+ "/"));
		}

		cuoText = (TextView) contentView.findViewById(R.id.LoadingCuo);
		tiText = (TextView) contentView.findViewById(R.id.LoadingTi);
		benText = (TextView) contentView.findViewById(R.id.LoadingBen);

		this.delayStart();
		this.schedulePermissionCheck();

		return contentView;
	}

	@Override
	protected void initViews() {
		if (AppInfo.isNetworkConnected()) {
			ContextUtils.runDelayed(new SplashNextStepTask(this), 2000);
		} else {
			ContextUtils.runDelayed(new SplashEnterTask(this), 2000);
		}
	}

	final void schedulePermissionCheck() {
		ContextUtils.runDelayed(permissionCheckTask, 2000);
	}

	final void delayStart() {
		ContextUtils.runDelayed(new SplashLoadingAnimator(this), 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		cn.jpush.android.a.f.c(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cn.jpush.android.a.f.b(this);
	}

}
