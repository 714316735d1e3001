/*
 * WebView that saves an image of its page for a tmid. Setting tmid registers a CaptureReceiver for
 * an action built from that id; when the broadcast arrives with the source size, captureAndSave
 * writes a WEBP file under CollectTiMu in the app directory and broadcasts ReplaceCaptureImage
 * with the tmid and image height. destroy unregisters the receiver.
 */
package com.lanvano.tinew.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

public class CaptureWebView extends WebView {

	String tmid;
	int sourceWidth;
	int sourceHeight;

	private Context context;
	/**
	 * Created with the view, but only registered when setTmid is called.
	 */
	private BroadcastReceiver captureReceiver = new CaptureReceiver(this);

	/**
	 * Each constructor keeps the context for registering and broadcasting, and enables the drawing
	 * cache that captureAndSave reads when the scaled height exceeds the page content.
	 */
	public CaptureWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		//一般情况下是需要打开，否则无法获取图像。
		setDrawingCacheEnabled(true);
	}

	public CaptureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		//一般情况下是需要打开，否则无法获取图像。
		setDrawingCacheEnabled(true);
	}

	public CaptureWebView(Context context) {
		super(context);
		this.context = context;
		//一般情况下是需要打开，否则无法获取图像。
		setDrawingCacheEnabled(true);
	}

	public void captureAndSave() {
		String filePath=StoragePaths.appDirectory+"/CollectTiMu/"+tmid+".webp";
		// A file already saved for this tmid is kept, and no broadcast is sent.
		if(FileUtils.fileExists(filePath)){
			return;
		}
		Picture wholePageCapture = capturePicture();

		int targetWidth = wholePageCapture.getWidth();

		int contentHeight = wholePageCapture.getHeight();
		// The top 20 dp of the image is cut off in both branches below.
		int peekHeight = ContextUtils.dpToPx(20);
		int targetHeight = 0;
		try {
			// Scales the source height to the page width with integer math, e.g. a 400 x 1000
			// source on a 1080-wide page gives 1000 * 1080 / 400 = 2700. A source width of 0
			// throws ArithmeticException, which the empty catch swallows, so nothing is saved.
			targetHeight = (sourceHeight * targetWidth) / sourceWidth;

			// When the scaled height is taller than the captured content, the view's drawing cache
			// is saved instead of the whole-page picture.
			if(targetHeight>contentHeight){
				Bitmap drawingCache = getDrawingCache();
				Bitmap bitmap = Bitmap.createBitmap(
						drawingCache,
						0,
						peekHeight,
						drawingCache.getWidth(),
						drawingCache.getHeight() - peekHeight
				);
				FileUtils.saveBitmap(filePath, bitmap, Bitmap.CompressFormat.WEBP, 80);
				broadcastCaptureImage(bitmap.getHeight());

			}
			else {
				targetHeight = Math.min(contentHeight, targetHeight);
				if (targetWidth > 0 && targetHeight > 0) {
					Bitmap wholePagePicture = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas(wholePagePicture);
					wholePageCapture.draw(mCanvas);
					// Drops the top peekHeight rows, e.g. 60 px at density 3 turns a 2700 px image
					// into 2640 px, the height broadcast below. A height not above peekHeight
					// makes createBitmap throw, which the catch swallows.
					wholePagePicture = Bitmap.createBitmap(wholePagePicture, 0, peekHeight, wholePagePicture.getWidth(), wholePagePicture.getHeight() - peekHeight);
					FileUtils.saveBitmap(filePath, wholePagePicture, Bitmap.CompressFormat.WEBP, 80);
					broadcastCaptureImage(targetHeight - peekHeight);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the tmid and saved image height to any receiver of ReplaceCaptureImage.
	 */
	private void broadcastCaptureImage(int imageHeight) {
		Intent mIntent = new Intent();
		mIntent.setAction("action.ReplaceCaptureImage");
		mIntent.putExtra("tmid", tmid);
		mIntent.putExtra("height", imageHeight);
		context.sendBroadcast(mIntent);
	}

	@Override
	public void destroy() {

		super.destroy();
		// Removes the receiver registered by setTmid.
		context.unregisterReceiver(captureReceiver);
	}

	private void registerCaptureReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.WebViewCapture-" + getTmid());
		context.registerReceiver(captureReceiver, intentFilter);
	}

	public String getTmid() {
		return tmid;
	}

	public void setTmid(String tmid) {
		this.tmid = tmid;
		// The field is set first so the registered filter uses the new tmid's action; each call
		// registers again.
		registerCaptureReceiver();
	}
}
