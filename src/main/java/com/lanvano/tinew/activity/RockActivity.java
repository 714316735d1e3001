/*
 * Runs a shake-to-find screen. Accelerometer readings above a threshold count as a shake, which
 * plays a sound or wobble animation and vibrates, and a matching question is requested for the
 * tmid and sbid from the launching intent. Results come back through showResult, which either
 * returns to the shaking ball with a not-found note or loads the question page into the web view
 * with a slide animation. The sensor handler and showResult share shakeCount and isShaking to tell
 * the first result from later ones and to ignore repeat shakes. The sensor listener is registered
 * in onResume and removed in onPause.
 */
package com.lanvano.tinew.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.JsBridge;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.CaptureWebView;
import com.lanvano.tinew.view.TitleBar;

import java.io.IOException;

public class RockActivity extends BaseActivity implements SensorEventListener {
	CaptureWebView webView;
	private ImageView rockImage;
	private LinearLayout contentLayout;
	private RelativeLayout rockLayout;
	private TextView notFoundText;
	/**
	 * Counts questions shown, not shakes: it rises only in showResult when an id is found, and
	 * zero means the ball screen is still up.
	 */
	private int shakeCount = 0;
	ImageView waveView;
	LinearLayout waitLayout;
	Button collectButton;
	ProgressBar progressBar;
	/**
	 * Every shown id with a trailing comma, for example "12,34," after ids 12 and 34; it is sent
	 * as shakedTMs on later requests.
	 */
	String shakenTmids = "";
	private SensorManager sensorManager;
	private Vibrator vibrator;
	MediaPlayer player;
	boolean isResumed;
	/**
	 * Set on the first qualifying sensor reading so that further readings are ignored until it is
	 * cleared again.
	 */
	boolean isShaking = false;
	Runnable resetRunnable = new RockStartRunnable(this);
	int[] waveFrames;
	int[] frameDurations;
	private FrameLayout headContainer;
	String tmid = "";
	int sbid = 0;

	/**
	 * 显示找到的题目；没找到时回到摇一摇画面。
	 */
	void showResult(String id) {
		waitLayout.setVisibility(View.INVISIBLE);
		// progressBar exists only after showHeadView ran on the first found result, so it is
		// touched only once shakeCount is above zero.
		if (shakeCount > 0) {
			progressBar.setVisibility(View.GONE);
		}
		if (id.equals("")) { // 表示没找到一样的答案，回到球体画面
			if (shakeCount > 0)
				findViewById(R.id.iv_yao1yao).setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			// The first-result animation leaves contentLayout at alpha 0, so it must be made
			// opaque again when returning to the ball.
			contentLayout.setAlpha(1);
			waveView.setVisibility(View.VISIBLE);
			notFoundText.setVisibility(View.VISIBLE);
			rockLayout.setVisibility(View.VISIBLE);
			rockImage.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			ContextUtils.runDelayed(resetRunnable, 500);
		} else {
			webView.setVisibility(View.VISIBLE);
			int dh = getWindowManager().getDefaultDisplay().getHeight();
			AnimatorSet as = new AnimatorSet();
			shakenTmids += id + ",";

			if (shakeCount == 0) { // 由球体画面到问答画面
				as.setDuration(1000);
				// The random r parameter makes each loaded URL differ even for the same tmid.
				webView.loadUrl("file:///android_asset/timu.html?tmid=" + id
						+ "&isjp=1&from=RockActivity&r=" + Math.random());

				// Over 1000 ms the ball content flies up by the display height and back while
				// fading to 0, as the web view rises from dh to 0.
				ObjectAnimator oa11 = ObjectAnimator.ofFloat(contentLayout,
						"alpha", 1, 1, 0);
				ObjectAnimator oa12 = ObjectAnimator.ofFloat(contentLayout,
						"translationY", 0, -dh, 0);
				ObjectAnimator oa2 = ObjectAnimator.ofFloat(webView,
						"translationY", dh, 0, 0);
				as.playTogether(oa11, oa12, oa2);
				// The title bar is swapped for the head view here, which creates progressBar and
				// collectButton before shakeCount becomes 1.
				showHeadView();
				isShaking = false;
			} else {
				// Later results chain four steps: fly out upwards by the view's bottom (500 ms),
				// jump below the screen (0 ms), slide back in (500 ms), then widen scaleX from 0.8
				// to 1 (300 ms), 1300 ms in all.
				ObjectAnimator oa1 = ObjectAnimator.ofFloat(webView,
						"translationY", 0, -webView.getBottom());
				oa1.setDuration(500);
				oa1.setInterpolator(new AnticipateInterpolator());
				ObjectAnimator oa2 = ObjectAnimator.ofFloat(webView,
						"translationY", webView.getBottom());
				oa2.setDuration(0);
				ObjectAnimator oa3 = ObjectAnimator.ofFloat(webView,
						"translationY", webView.getBottom(), 0);
				oa3.setDuration(500);
				oa3.setInterpolator(new AccelerateDecelerateInterpolator());
				ObjectAnimator oa4 = ObjectAnimator.ofFloat(webView, "scaleX",
						0.8f, 0.8f, 1);
				oa4.setDuration(300);
				oa4.setInterpolator(new DecelerateInterpolator());
				oa4.addUpdateListener(new RockScaleUpdateListener(this));

				as.play(oa1).before(oa2);
				as.play(oa2).before(oa3);
				as.play(oa3).before(oa4);

				// These delays line up with the chain: 600 ms falls just after the 500 ms fly-out,
				// and 1300 ms is when the scale step ends.
				ContextUtils.runDelayed(new RockSetLoadingTask(this), 600);
				ContextUtils.runDelayed(new RockLoadTimuTask(this, id), 1300);
			}
			as.start();
			shakeCount++;
		}
	}

	private void initWaveFrames() {
		waveFrames = new int[] { R.mipmap.wave_nosearch_01,
				R.mipmap.wave_nosearch_02, R.mipmap.wave_nosearch_03,
				R.mipmap.wave_nosearch_04, R.mipmap.wave_nosearch_05,
				R.mipmap.wave_nosearch_06 };
		frameDurations = FileUtils.readAnimationDurations(R.anim.rock_animation,
				waveFrames.length);
	}

	/**
	 * 初始化mediaplayer
	 */
	private void initPlayer() {
		// Runs only once the activity is resumed and no player exists, so repeated resumes reuse
		// the same player.
		if (isResumed && player == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor afd = getResources().openRawResourceFd(
					R.raw.rock);

			try {
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setVolume(0.1f, 0.1f);
				player.prepare();
			} catch (IOException e) {
				System.out
						.println("mediaPlayer is null" + e.getMessage());
				// On failure the player stays null, and the sensor handler and onDestroy check for
				// that.
				player = null;
			}
		}
	}

	/**
	 * 查找相似题目
	 */
	final void requestAlike() {
		// userId falls back to 0 when no user config is loaded.
		int userId = StoragePaths.userConfig == null ? 0
				: StoragePaths.userConfig.getUserId();
		// Without a tmid from the intent no request is made and the not-found screen is shown
		// straight away.
		if (!tmid.equals("")) {
			String url = "http://service.example/Handler.ashx?opta=findAlikeTM&tmid="
					+ tmid + "&sbid=" + sbid + "&userId=" + userId;
			if (shakeCount > 0)
				url += "&shakedTMs=" + shakenTmids;
			httpRequester.a(com.b.a.d.b.d.POST, url,
					new RockLoadCallback(this));
		} else
			this.showResult("");
	}

	/**
	 * 显示顶部视图
	 */
	private void showHeadView() {
		// Removes the title bar added in initViews so only the head view remains.
		headContainer.removeAllViews();
		View contentView = getLayoutInflater().inflate(R.layout.rock_head_merge, headContainer, false);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_waiting);
		collectButton = (Button) contentView.findViewById(R.id.btn_collect);
		View closeButton = contentView.findViewById(R.id.ib_close);

		closeButton.setOnClickListener(new RockFinishClickListener(this));
		collectButton.setOnClickListener(new RockFavoriteClickListener(this));

		headContainer.addView(contentView);
	}

	@Override
	protected View createContentView() {
		View contentView;

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		contentView = ContextUtils.inflateView(R.layout.activity_rock);
		headContainer = (FrameLayout) contentView.findViewById(R.id.fl_head);
		contentLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_content);
		rockImage = (ImageView) contentView.findViewById(R.id.iv_rock);
		rockLayout = (RelativeLayout) contentView.findViewById(R.id.rl_rock);

		waveView = (ImageView) contentView.findViewById(R.id.wave_anim);
		notFoundText = (TextView) contentView.findViewById(R.id.tv_notfindTM);
		waitLayout = (LinearLayout) contentView.findViewById(R.id.ll_wait);
		webView = (CaptureWebView) contentView.findViewById(R.id.wv_web);
		ImageView ivWaittingBg = (ImageView) contentView
				.findViewById(R.id.iv_waiting_bg);
		ivWaittingBg.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_waitting));

		initWaveFrames();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		return contentView;
	}

	@Override
	protected void initViews() {
		// RockTitleListener serves as the title bar; its view is shown in headContainer until
		// showHeadView replaces it.
		TitleBar titleBar = new RockTitleListener(this);
		titleBar.setTitle("");
		titleBar.setLeftText("返回");
		titleBar.setRightText("");
		titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);
		headContainer.addView(titleBar.getView());

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("tmid")) {
				tmid = intent.getStringExtra("tmid");
				sbid = intent.getIntExtra("sbid", 0);
			}
		}

		// 启用javascript
		webView.getSettings().setJavaScriptEnabled(true);

		// 将java对象映射到js中，js可以通过window.TINIUJS调用实现方法
		webView.addJavascriptInterface(new JsBridge(webView, this), "TINIUJS");
	}

	// ---------------------------------------
	// 重载方法
	// ---------------------------------------
	// 重载SensorEventListener方法
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor events while paused; onResume registers the listener again.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isResumed must be true before initPlayer, which checks it.
		isResumed = true;
		initPlayer();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	// 重载SensorEventListener方法
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A reading above 15 on any axis counts as a shake; at rest gravity gives about 9.8 on
			// one axis, so holding the device still does not trigger.
			if (Math.abs(values[0]) > 15 || Math.abs(values[1]) > 15
					|| Math.abs(values[2]) > 15) {
				if (!isShaking) {
					isShaking = true;
					// Once a question is shown, the web view shrinks to 0.8 and then wobbles for
					// 1000 ms; collectButton exists here because showHeadView ran before
					// shakeCount left zero.
					if (shakeCount > 0) {
						collectButton.setVisibility(View.INVISIBLE);
						AnimatorSet as = new AnimatorSet();
						ObjectAnimator oa1 = ObjectAnimator.ofFloat(webView,
								"scaleX", 1, 0.8f);
						oa1.setDuration(300);
						oa1.setInterpolator(new AnticipateOvershootInterpolator());
						ObjectAnimator oa2 = ObjectAnimator.ofFloat(webView,
								"scaleY", 1, 0.8f);
						oa2.setDuration(300);
						oa2.setInterpolator(new AnticipateOvershootInterpolator());
						oa2.addListener(new RockAnimationEndListener(this));
						ObjectAnimator oa3 = ObjectAnimator.ofFloat(webView,
								"rotation", 0, 5, -5, 3, -3, 2, -2, 0);
						oa3.setDuration(1000);
						oa3.setInterpolator(new LinearInterpolator());
						as.play(oa1).with(oa2).before(oa3);
						as.start();
					} else {
						// Before any result the ball sways for 1200 ms with the shake sound, if
						// the player was prepared.
						if (isResumed && player != null) {
							player.start();
						}
						ObjectAnimator oa = ObjectAnimator.ofFloat(rockImage,
								"rotation", 0, 30, -30, 15, -15, 10, -10, 5, -5, 0);
						oa.setDuration(1200);
						oa.setInterpolator(new LinearInterpolator());
						oa.start();
					}
					notFoundText.setVisibility(View.GONE);
					waitLayout.setVisibility(View.GONE);

					// 设置音效播放结束监听
					if (player != null) {
						// The completion listener is set again on every accepted shake.
						player.setOnCompletionListener(new RockVideoCompletionListener(
								this));
					}
					vibrator.vibrate(200);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, which may be null if preparation failed or it was never created.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
