/*
 * Static queries about the running app, made through the application context from ContextUtils:
 * its version name, whether a permission is granted, whether any network is connected, and whether
 * its package appears in the running task list.
 */
package com.lanvano.tinew.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class AppInfo {

	/**
	 * 获取应用的VersionName
	 */
	public static String getVersionName() {
		PackageManager manager = ContextUtils.getContext().getPackageManager();
		String versionName="";
		try {
			// If the package lookup fails, the stack trace is printed and the empty string is
			// returned.
			versionName = manager.getPackageInfo(ContextUtils.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static boolean hasPermission(String permission) {
		PackageManager manager = ContextUtils.getContext().getPackageManager();
		// Checks the permission against this app's own package name; any result other than
		// PERMISSION_GRANTED gives false.
		int permissionResult = manager.checkPermission(permission, ContextUtils.getContext().getPackageName());
		return permissionResult == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNetworkConnected() {

		ConnectivityManager connectivity = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true at the first network of any type whose state is CONNECTED. A missing
			// service, a null or empty array, or no connected entry all give false.
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null && infos.length>0) {
				// 判断当前网络是否已经连接
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		}
		return false;
	}

	public static boolean isAppInForeground() {

		ActivityManager mActivityManager = (ActivityManager) ContextUtils
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> rList = mActivityManager
				.getRunningTasks(100);

		boolean inForeground = false;

		for (ActivityManager.RunningTaskInfo ar : rList) {
			if (ar.topActivity.getPackageName().equals("com.lanvano.tinew")
					|| ar.baseActivity.getPackageName().equals(
							"com.lanvano.tinew")) {
				inForeground = true;
				break;
			}
		}

		return inForeground;
	}
}
