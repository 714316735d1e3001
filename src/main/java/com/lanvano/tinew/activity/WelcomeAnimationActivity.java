/*
 * Inflates the welcome layout, keeps its image view, and plays an eighteen-frame animation on it
 * once. The frame durations come from the main_animation resource, and OpeningAnimationListener
 * drives the playback with frames and durations side by side.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.ImageView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;

/**
 * 首次启动的欢迎动画，播放一遍后进入MainActivity。
 */
public class WelcomeAnimationActivity extends BaseActivity {

	private ImageView welcomeImage;

	@Override
	protected View createContentView() {
		View contentView = ContextUtils.inflateView(R.layout.activity_welcome);
		welcomeImage = (ImageView) contentView.findViewById(R.id.iv_welcome);
		return contentView;
	}

	@Override
	protected void initViews() {
		// 开场动画的帧与首页相同：b01到b17，再回到b01
		int[] frames = new int[] { R.mipmap.b01, R.mipmap.b02, R.mipmap.b03,
				R.mipmap.b04, R.mipmap.b05, R.mipmap.b06, R.mipmap.b07,
				R.mipmap.b08, R.mipmap.b09, R.mipmap.b10, R.mipmap.b11,
				R.mipmap.b12, R.mipmap.b13, R.mipmap.b14, R.mipmap.b15,
				R.mipmap.b16, R.mipmap.b17, R.mipmap.b01 };
		// Asks for exactly as many durations as there are frames, so the two arrays line up index
		// by index; for example, durations[17] belongs to the closing b01.
		int[] durations = FileUtils.readAnimationDurations(R.anim.main_animation,
				frames.length);
		// 只播放一遍
		new OpeningAnimationListener(this, welcomeImage, frames, durations, true);
	}
}
