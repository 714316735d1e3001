/*
 * Keeps the application object, the main thread's id and a Handler for the main thread in statics.
 * All three are filled once in onCreate, so the getters return null or 0 until the application has
 * been created.
 */
package com.lanvano.tinew;

import android.app.Application;
import android.os.Handler;

/**
 * 应用入口，保存全局的Context、主线程id和主线程Handler。
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	private static int mainThreadId;
	private static Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// onCreate runs on the main thread, so this is the main thread's id.
		mainThreadId = android.os.Process.myTid();
		// The no-argument Handler binds to the looper of the current thread, which here is the
		// main thread.
		mainHandler = new Handler();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
