/*
 * Pages through the user's wrong-note questions for one subject. initViews reads noteId, subjectId
 * and orderType from the launching intent. loadQuestions then fetches the list from WrongNoteDao,
 * installs a new QuestionPagerAdapter and moves to the matching page. A receiver for
 * "action.refreshWrongNoteData" is registered in createContentView and unregistered in onDestroy.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.TitleBar;

import java.util.List;

public class SwitchableTiMu_Activity extends BaseActivity {
	private FrameLayout headLayout;
	private ViewPager viewPager;
	QuestionPagerAdapter pagerAdapter;

	int subjectId = 0;
	private int orderType = 0;
	List<TaskInfo> questions;
	private BroadcastReceiver refreshReceiver = new RefreshWrongNoteReceiver(
			this);

	private void loadQuestions() {
		int userId = 0;
		// With no user config, the query runs with user id 0.
		if (StoragePaths.userConfig != null) {
			userId = StoragePaths.userConfig.getUserId();
		}

		questions = WrongNoteDao.getInstance().getWrongNotes(userId,
				subjectId, orderType);
		pagerAdapter = new QuestionPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Every question whose title equals noteId moves the pager, so the last match wins; with
		// no match, the pager stays on page 0.
		for (int i = 0; i < questions.size(); i++) {
			TaskInfo taskInfo = questions.get(i);
			if (taskInfo.getTitle().equals(noteId)) {
				viewPager.setCurrentItem(i);
			}
		}

		boolean disableFrameTips = PrefsUtils.getBoolean(
				"POINT_MOVE_LEFT_RIGHT", false);
		// The swipe hint shows only when there are two or more pages and POINT_MOVE_LEFT_RIGHT is
		// false, which is its default; FrameLayoutHideListener receives the frame.
		if (questions.size() > 1 && !disableFrameTips) {
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_point);
			frameLayout.setVisibility(View.VISIBLE);
			frameLayout
					.setOnClickListener(new FrameLayoutHideListener(this, frameLayout));
		}
	}

	@Override
	protected View createContentView() {
		View contentView = ContextUtils
				.inflateView(R.layout.activity_switchable_timu);
		viewPager = (ViewPager) contentView.findViewById(R.id.vp_tmlist);
		headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshWrongNoteData");
		registerReceiver(refreshReceiver, intentFilter);
		return contentView;
	}

	private String noteId = "";

	@Override
	protected void initViews() {
		TitleBar titleBar = new SwitchableTiMuClickHandler(this);
		titleBar.setTitle("题目");
		titleBar.setLeftText("");
		titleBar.setRightText("");
		titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);
		headLayout.addView(titleBar.getView());
		Intent intent = getIntent();
		// Extras are read only when both noteId and subjectId are present; otherwise noteId stays
		// "" and both ints stay 0.
		if (intent != null && intent.hasExtra("noteId")
				&& intent.hasExtra("subjectId")) {
			noteId = intent.getStringExtra("noteId");
			subjectId = intent.getIntExtra("subjectId", 0);
			orderType = intent.getIntExtra("orderType", 0);
		}

		loadQuestions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
}
