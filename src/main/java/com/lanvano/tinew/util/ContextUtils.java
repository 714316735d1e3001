/*
 * Static helpers that reach the application object and its main-thread handler: running work on
 * the main thread now or later, inflating views, showing toasts, and converting dp to pixels with
 * the current display density.
 */
package com.lanvano.tinew.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lanvano.tinew.BaseApplication;

public class ContextUtils {
	public static Context getContext() {
		return BaseApplication.getInstance();
	}
	public static View inflateView(int resId) {
		return View.inflate(getContext(), resId, null);
	}
	public static void runOnUiThread(Runnable r) {
		// Compares the calling thread's id with the stored main thread id. On the main thread the
		// runnable runs at once; otherwise it is queued on the main handler.
		if(android.os.Process.myTid() == BaseApplication.getMainThreadId()) {
			r.run();
		} else {
			BaseApplication.getMainHandler().post(r);
		}
	}
	public static void runDelayed(Runnable r, long delayMillis) {
		BaseApplication.getMainHandler().postDelayed(r, delayMillis);
	}
	/**
	 * Focuses the field after the delay, e.g. one that failed a check.
	 */
	public static void requestFocusDelayed(View view, long delayMillis) {
		runDelayed(new FocusRunnable(view), delayMillis);
	}
	public static void showToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = ContextUtils.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	public static Resources getResources() {
		return BaseApplication.getInstance().getResources();
	}
	public static void removeCallbacks(Runnable r) {
		// Cancels pending posts of this same runnable on the main handler, such as one queued by
		// runDelayed.
		BaseApplication.getMainHandler().removeCallbacks(r);
	}

}
