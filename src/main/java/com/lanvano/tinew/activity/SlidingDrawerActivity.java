/*
 * Shows a table of subject buttons that slides up into place on open and slides down on close.
 * Choosing a subject stores its numeric id under "SUBJECTID" as an OK result, then starts the
 * slide-down. A touch that no view consumes also slides the table down, with no result set. The
 * "more" button reveals extra rows instead of closing. SlidingDrawerAnimationListener is attached
 * to the slide-down in startDrawerAnimation.
 */
package com.lanvano.tinew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lanvano.tinew.R;

public class SlidingDrawerActivity extends Activity implements View.OnClickListener {
	TableLayout drawerLayout;
	private Button mathButton;
	private Button englishButton;
	private Button physicsButton;
	private Button chemistryButton;
	private Button chineseButton;
	private Button diliButton;
	private Button lishiButton;
	private Button shengwuButton;
	private Button sipingButton;
	private Button zhengzhiButton;
	private Button moreButton;

	private TableRow row1;
	private TableRow row2;

	private Animation slideUpAnimation;
	private Animation slideDownAnimation;

	/**
	 * 设置动画
	 */
	private void initAnimations() {
		// Y moves from 1.0 to 0.0 of the table's own height, so it starts one full height below
		// its place and rises into it over 300 ms.
		slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideUpAnimation.setDuration(300);

		// Reverse of the slide-up: Y goes from its place to one full height lower.
		slideDownAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		slideDownAnimation.setDuration(300);
	}

	/**
	 * Needs initAnimations to have run first, as onCreate ensures. The listener is set on the
	 * slide-down, not the slide-up, so it reacts only to the closing animation.
	 */
	protected void startDrawerAnimation() {
		drawerLayout.clearAnimation();
		drawerLayout.startAnimation(slideUpAnimation);
		slideDownAnimation
				.setAnimationListener(new SlidingDrawerAnimationListener(this));
	}

	@Override
	public void onClick(View clickView) {
		// Keeps 0 only for a view id that no case matches.
		int subjectId = 0;
		switch (clickView.getId()) {
		case R.id.btn_math:
			subjectId = 2;
			break;
		case R.id.btn_english:
			subjectId = 3;
			break;
		case R.id.btn_physics:
			subjectId = 4;
			break;
		case R.id.btn_chemistry:
			subjectId = 5;
			break;
		case R.id.btn_chinese:
			subjectId = 1;
			break;
		case R.id.btn_more:
			// Expands the panel in place and returns, without setting a result or closing.
			moreButton.setVisibility(View.GONE);
			diliButton.setVisibility(View.VISIBLE);
			row1.setVisibility(View.VISIBLE);
			row2.setVisibility(View.VISIBLE);
			return;
		case R.id.btn_dili:
			subjectId = 13;
			break;
		case R.id.btn_lishi:
			subjectId = 8;
			break;
		case R.id.btn_shengwu:
			subjectId = 7;
			break;
		case R.id.btn_siping:
			subjectId = 23;
			break;
		case R.id.btn_zhengzhi:
			subjectId = 6;
			break;
		}

		// btn_more has already returned above, so this branch runs for every subject button.
		if (clickView.getId() != R.id.btn_more) {
			Intent result = new Intent();
			result.putExtra("SUBJECTID", subjectId);
			// The result is set before the slide-down starts, so it is already in place whatever
			// happens when the animation ends.
			setResult(RESULT_OK, result);
			this.drawerLayout.clearAnimation();
			this.drawerLayout.startAnimation(slideDownAnimation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidingdrawer);
		drawerLayout = (TableLayout) findViewById(R.id.tl_layout);
		drawerLayout.setOnClickListener(new SlidingDrawerClickListener(this));
		mathButton = (Button) findViewById(R.id.btn_math);
		englishButton = (Button) findViewById(R.id.btn_english);
		physicsButton = (Button) findViewById(R.id.btn_physics);
		chemistryButton = (Button) findViewById(R.id.btn_chemistry);
		chineseButton = (Button) findViewById(R.id.btn_chinese);
		diliButton = (Button) findViewById(R.id.btn_dili);
		lishiButton = (Button) findViewById(R.id.btn_lishi);
		shengwuButton = (Button) findViewById(R.id.btn_shengwu);
		sipingButton = (Button) findViewById(R.id.btn_siping);
		zhengzhiButton = (Button) findViewById(R.id.btn_zhengzhi);
		moreButton = (Button) findViewById(R.id.btn_more);

		row1 = (TableRow) findViewById(R.id.tr1);
		row2 = (TableRow) findViewById(R.id.tr2);

		mathButton.setOnClickListener(this);
		englishButton.setOnClickListener(this);
		physicsButton.setOnClickListener(this);
		chemistryButton.setOnClickListener(this);
		chineseButton.setOnClickListener(this);
		diliButton.setOnClickListener(this);
		lishiButton.setOnClickListener(this);
		shengwuButton.setOnClickListener(this);
		sipingButton.setOnClickListener(this);
		zhengzhiButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		initAnimations();

		this.startDrawerAnimation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives events that no view consumed. Each such event,
		// including every move of a drag, clears the slide-down and starts it again.
		this.drawerLayout.clearAnimation();
		this.drawerLayout.startAnimation(slideDownAnimation);
		return true;
	}
}
