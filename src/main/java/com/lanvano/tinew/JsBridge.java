/*
 * Turns calls from the question page's JavaScript into app-wide broadcasts. One broadcast hides
 * the wait progress once the page has loaded; the other asks for the rendered page of one question
 * to be captured at the given size.
 */
package com.lanvano.tinew;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 题目页面(timu.html)通过window.TINIUJS调用的方法。
 */
public class JsBridge {

	private WebView webView;
	private Activity activity;

	public JsBridge(WebView webView, Activity activity) {
		this.webView = webView;
		this.activity = activity;
	}

	/**
	 * 页面加载完成(iscb=1)，通知隐藏等待进度。
	 */
	@JavascriptInterface
	public void onLoaded() {
		// The action is fixed, so every receiver registered for it gets the broadcast, whichever
		// question page loaded.
		activity.sendBroadcast(new Intent("action.hideWaitProgress"));
	}

	/**
	 * 页面渲染完成(isjp=1)，请求截取页面图片；width和height是页面内容的尺寸。
	 */
	@JavascriptInterface
	public void captureImage(String tmid, int width, int height) {
		// The tmid is part of the action, so only a receiver registered for that question's action
		// gets it; tmid, width and height also travel as extras.
		Intent intent = new Intent("action.WebViewCapture-" + tmid);
		intent.putExtra("tmid", tmid);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		activity.sendBroadcast(intent);
	}
}
