/*
 * Shows the question matches for a photo as pages in a ViewPager and lets the user add the
 * question to a wrong-question notebook. initViews picks the mode from the launching intent: a
 * "filepath" extra starts photo mode, while "noteId" plus "imagePath" sets isWrongNoteMode. With a
 * network it either uploads the image (matchFromBitmap) or sends an image URL (matchFromUrl);
 * offline it calls parseMatchResult directly with a null list. parseMatchResult fills pageItems,
 * then builds the page dots and first-use hints. Once a subject comes back through
 * onActivityResult, addWrongQuestion saves, broadcasts and posts the note, and
 * updateWrongNoteButtons rewires the buttons.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.executor.ExecutorManager;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.view.TitleBar;
import com.b.a.d.f;
import com.b.a.d.b.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
	/**
	 * Set only in initViews when opened with noteId and imagePath; decides whether a successful
	 * add closes the screen and whether parseMatchResult appends its trailing page.
	 */
	boolean isWrongNoteMode = false;
	private FrameLayout headLayout;
	private LinearLayout pointContainer;
	private ImageView questionImage;
	private TextView addWrongButton;
	private TextView cancelWrongButton;
	ViewPager viewPager;
	/**
	 * Raw list of TaskInfo rebuilt by each parseMatchResult call; its last element is the item
	 * onActivityResult adds to the notebook.
	 */
	List pageItems;
	LinearLayout loadingLayout;

	/**
	 * Set once a subject is picked in onActivityResult; the back hint in updatePointHints waits
	 * for it.
	 */
	boolean subjectChosen = false;
    String matchedImageUrl = "";

	/**
	 * Runs after an add succeeds. In photo mode the add button becomes "take another" and, only
	 * for a non-empty tmid, the second button becomes "shake". tmid must not be null.
	 */
	void updateWrongNoteButtons(final String tmid){
		// Both branches show the same toast; only wrong-note mode closes the screen, while photo
		// mode keeps it open and rewires the buttons.
		if(!isWrongNoteMode) {
			addWrongButton.setText("再拍一题");
			Drawable icon = getResources().getDrawable(R.mipmap.icon_camera);
			// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
			// its minimum width and height.
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			addWrongButton.setCompoundDrawables(icon, null, null, null);
			addWrongButton.setOnClickListener(new SearchResultCameraClickListener(this));
			if(tmid.length() > 0){
				cancelWrongButton.setVisibility(View.VISIBLE);
				cancelWrongButton.setText("摇一摇");
				icon = getResources().getDrawable(R.mipmap.icon_wave_white);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				cancelWrongButton.setCompoundDrawables(icon, null, null, null);
				cancelWrongButton.setOnClickListener(new SearchResultRockClickListener(this, tmid));
			}
			// 提示成功加入
			ContextUtils.showToast("成功加入错题本");
		}else{
			ContextUtils.showToast("成功加入错题本");
			finish();
		}
	}

	void addWrongQuestion(final String tmid, final int subjectId, final String noteId, final String imagePath) {
		// userId stays 0 when no user config is loaded, which later skips the server call.
		int userId = 0;
		if(StoragePaths.userConfig != null) {
			userId = StoragePaths.userConfig.getUserId();
		}

		// The save task runs on the executor, so the broadcast and request below do not wait for
		// it.
		ExecutorManager.getInstance().getPrimaryExecutor().execute(new SearchResultSaveImageTask(this, noteId, userId, tmid, subjectId, imagePath));

		// Other screens listening for action.refreshWrongNoteData are told at once, before any
		// server reply.
		Intent intent=new Intent();
		intent.setAction("action.refreshWrongNoteData");
		intent.putExtra("tmid", tmid);
		intent.putExtra("noteId", noteId);
		sendBroadcast(intent);

		// Offline or with userId 0 the server is skipped and the buttons change straight away.
		if(AppInfo.isNetworkConnected() && userId > 0){
			f params = new f();
			params.a("tmid", tmid);
			params.a("sbid", "" + subjectId);
			params.a("noteId", noteId);
			params.a("userId", "" + userId);
			params.a("imagePath", imagePath);
			httpRequester.a(d.POST, "http://www.quiz-app.example/Handler.ashx?opta=addwrongnote", params, new SearchResultAddWrongNoteCallback(this, noteId, tmid));
		}else{
			updateWrongNoteButtons(tmid);
		}
	}

	/**
	 * Registered in createContentView for action.hideWaitProgress and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new SearchResultHideWaitReceiver(this);

	private void matchFromBitmap(String tmImgFile, Bitmap bitmap){
		loadingLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.INVISIBLE);

		// Target size is in whole kilobytes.
		int maxSize = 400;
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		// First pass at quality 100, then retries at 90, 80 and so on down to 0 while the result
		// exceeds 400 KB. Integer division lets a 410,623-byte result pass, since 410623 / 1024 =
		// 400, which is not above 400.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outSteam);
		int quality = 90;
		while (outSteam.toByteArray().length / 1024 > maxSize && quality >= 0) {
			outSteam.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outSteam);
			quality -= 10;
		}
		int userId = 0;
		if(StoragePaths.userConfig != null) {
			userId = StoragePaths.userConfig.getUserId();
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream(outSteam.toByteArray());
		f params = new f();
		params.a("timuImgFile", tmImgFile);
		params.a("timuImg", inputStream, outSteam.size());
		params.a("userId", "" + userId);
		httpRequester.a(d.POST, "http://files.quiz-app.example/Handler.ashx?opta=matchtimu", params, new SearchResultImageCallback(this, tmImgFile));
	}

	/**
	 * The image URL is imagePath + noteId + ".jpeg", so imagePath must already end with a
	 * separator; imagePath "img/" and noteId "abc" give "img/abc.jpeg".
	 */
	private void matchFromUrl(String noteId, String imagePath){
		loadingLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.INVISIBLE);

		f params = new f();
		params.a("imageUrl", imagePath + noteId + ".jpeg");
		httpRequester.a(d.POST, "http://files.quiz-app.example/Handler.ashx?opta=matchtimu", params, new SearchResultTmListCallback(this,noteId,imagePath));
	}

	/**
	 * Shows each first-use hint once, remembering it in prefs. The slide hint needs more than one
	 * page, the add hint comes before the back hint, and the back hint also needs subjectChosen.
	 * When all three are recorded, SEARCH_RESULT_ALL is set and later calls just hide the overlay.
	 */
	final void updatePointHints(){
		boolean hasShowPointAll = PrefsUtils.getBoolean("SEARCH_RESULT_ALL",false);
		FrameLayout pointLayout = (FrameLayout) findViewById(R.id.fl_point);
		if(!hasShowPointAll) {
			LinearLayout pointLeftLayout = (LinearLayout)findViewById(R.id.ll_point_left);
			LinearLayout pointTopLayout = (LinearLayout)findViewById(R.id.ll_point_down);
			ImageView slideView = (ImageView) findViewById(R.id.iv_point_slide);
			ImageView iv_wrong = (ImageView) findViewById(R.id.iv_point_down);
			ImageView iv_back = (ImageView) findViewById(R.id.iv_point_left);

			// Both arrows animate on every call, whether or not their layouts end up visible.
			Animation pointAnimation = AnimationUtils.loadAnimation(this,R.anim.point_down_animation);
			iv_wrong.startAnimation(pointAnimation);
			pointAnimation = AnimationUtils.loadAnimation(this,R.anim.point_left_animation);
			iv_back.startAnimation(pointAnimation);

			boolean hasShowPointSlide = PrefsUtils.getBoolean("SEARCH_RESULT_SLIDE",false);
			boolean hasShowPointAdd = PrefsUtils.getBoolean("SEARCH_RESULT_ADD",false);
			boolean hasShowPointBack = PrefsUtils.getBoolean("SEARCH_RESULT_BACK",false);

			if(!hasShowPointSlide && pageItems.size() > 1){
				pointLeftLayout.setVisibility(View.GONE);
				pointLayout.setVisibility(View.VISIBLE);
				slideView.setVisibility(View.VISIBLE);
				PrefsUtils.putBoolean("SEARCH_RESULT_SLIDE",true);
			}else{
				slideView.setVisibility(View.GONE);
			}

			if(!hasShowPointAdd){
				pointLayout.setVisibility(View.VISIBLE);
				pointLeftLayout.setVisibility(View.GONE);
				pointTopLayout.setVisibility(View.VISIBLE);
				PrefsUtils.putBoolean("SEARCH_RESULT_ADD",true);
			}else{
				pointTopLayout.setVisibility(View.GONE);

				if (!hasShowPointBack && subjectChosen) {
					pointLayout.setVisibility(View.VISIBLE);
					pointLeftLayout.setVisibility(View.VISIBLE);
					PrefsUtils.putBoolean("SEARCH_RESULT_BACK",true);
				} else {
					// Uses the flag read before this call, so when the slide hint was just shown
					// the overlay stays visible.
					if (hasShowPointSlide) {
						pointLayout.setVisibility(View.GONE);
					}
				}
			}

			// Re-read so the flags written above count toward SEARCH_RESULT_ALL in this same call.
			hasShowPointSlide = PrefsUtils.getBoolean("SEARCH_RESULT_SLIDE",false);
			hasShowPointAdd = PrefsUtils.getBoolean("SEARCH_RESULT_ADD",false);
			hasShowPointBack = PrefsUtils.getBoolean("SEARCH_RESULT_BACK",false);

			if (hasShowPointSlide && hasShowPointAdd && hasShowPointBack) {
				PrefsUtils.putBoolean("SEARCH_RESULT_ALL", true);
			}
		}else{
			pointLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one dot per page, labelled from 1, each 20dp square with 5dp side margins. Nothing
	 * happens while pageItems is null.
	 */
	private void buildPointIndicator(){
		if(pageItems != null) {
			for (int i = 1; i <= pageItems.size(); i++) {
				TextView index = new TextView(ContextUtils.getContext());
				int size = ContextUtils.dpToPx(20);
				int margin = ContextUtils.dpToPx(5);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(margin, 0, margin, 0);
				index.setLayoutParams(params);
				index.setGravity(Gravity.CENTER);
				index.setBackgroundResource(R.drawable.search_title_text);
				index.setText("" + i);
				pointContainer.addView(index);
			}
			// The first dot is highlighted before the adapter is attached, matching the pager's
			// initial page 0.
			selectPoint(0);
			viewPager.setAdapter(new SearchResultPagerAdapter(this));
			viewPager.setOnPageChangeListener(new SearchResultPageChangeListener(this));
		}
	}

	final void finishOrReturnHome(){
		// Until HOME_WRONGNOTE_POINT is set, leaving also reopens MainActivity with
		// action=refreshHome.
		boolean hasShowPointHomeWrongnote = PrefsUtils.getBoolean("HOME_WRONGNOTE_POINT", false);
		if(!hasShowPointHomeWrongnote){
			Intent intent = new Intent(SearchResultActivity.this,MainActivity.class);
			intent.putExtra("action","refreshHome");
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected View createContentView() {
		View rootView = ContextUtils.inflateView(R.layout.activity_searchresult);
		headLayout=(FrameLayout) rootView.findViewById(R.id.fl_head);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_tmlist);
		pointContainer=(LinearLayout) rootView.findViewById(R.id.ll_point);
		addWrongButton=(TextView) rootView.findViewById(R.id.btn_AddWrong);
		loadingLayout=(LinearLayout) rootView.findViewById(R.id.ll_loading);
		cancelWrongButton=(TextView) rootView.findViewById(R.id.btn_cancelWrong);
		// These initial listeners stay until updateWrongNoteButtons replaces them after an add in
		// photo mode.
		addWrongButton.setOnClickListener(new SearchResultNextClickListener(this));
		cancelWrongButton.setOnClickListener(new SearchResultBackClickListener(this));

		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("action.hideWaitProgress");
		registerReceiver(refreshReceiver,intentFilter);

		return rootView;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = new SearchResultCameraTitleListener(this);
		titleBar.setTitle("题目详情");
		titleBar.setLeftText("");
		titleBar.setRightText("");
		titleBar.setIcon(R.mipmap.icon_camera);
		titleBar.setViewVisibility(R.id.tv_rightText, View.VISIBLE);
		headLayout.addView(titleBar.getView());
		Intent intent = getIntent();
		if (intent != null) {
			if(intent.hasExtra("filepath")){
				String filepath = intent.getStringExtra("filepath");
				// The bare file name is used as the upload name.
				String timuimgfile = new File(filepath).getName();
				// The first 36 characters of the file name are the note id. A shorter name
				// throws StringIndexOutOfBoundsException.
				String noteId = timuimgfile.substring(0,36);
				// decodeFile gives null if the file cannot be decoded.
				Bitmap bitmap=BitmapFactory.decodeFile(filepath);
				questionImage=(ImageView) findViewById(R.id.iv_tmImg);
				cacheHelper.a(questionImage, filepath);
				cacheHelper.a(filepath);
				questionImage.setOnClickListener(new SearchResultPhotoViewClickListener(this,filepath));

				// Offline, parseMatchResult with a null list yields one page holding just noteId.
				if (AppInfo.isNetworkConnected()) {
					matchFromBitmap(timuimgfile,bitmap);
				} else {
					matchedImageUrl = "";
					parseMatchResult(null,noteId,"");
				}

				addWrongButton.setText("加入错题本");
				cancelWrongButton.setVisibility(View.GONE);

			} else if (intent.hasExtra("noteId") && intent.hasExtra("imagePath")) {
				isWrongNoteMode = true;
				questionImage=(ImageView) findViewById(R.id.iv_tmImg);
				String noteId = intent.getStringExtra("noteId");
				String imagePath = intent.getStringExtra("imagePath");
				String timuimgfile = noteId + ".jpeg";
				// The cached image is expected under appDirectory as noteId.jpeg.
				String imageInCache = StoragePaths.appDirectory+"/"+timuimgfile;
				cacheHelper.a(questionImage, imageInCache);
				questionImage.setOnClickListener(new SearchResultPhotoClickListener(this, imageInCache));

				addWrongButton.setText("保 存");
				cancelWrongButton.setText("取 消");
				cancelWrongButton.setVisibility(View.VISIBLE);

				// An empty imagePath means no remote copy, so the cached file is uploaded;
				// otherwise the server is sent the image URL.
				if (imagePath.equals("")) {
					if (AppInfo.isNetworkConnected()) {
						Bitmap bitmap = BitmapFactory.decodeFile(imageInCache);
						matchFromBitmap(timuimgfile, bitmap);
					} else {
						parseMatchResult(null, noteId, "");
					}
				} else {
					if (AppInfo.isNetworkConnected()) {
						matchFromUrl(noteId, imagePath);
					} else {
						parseMatchResult(null, noteId, "");
					}
				}
			}
		}
	}

	/**
	 * Each match becomes a TaskInfo with tmid stored through setSubject, subjectId through
	 * setScore and noteId as title.
	 */
	void parseMatchResult(JSONArray tmList, String noteId, String matchedImageSrc) {
		try {
			pageItems = new ArrayList();
			if(tmList != null) {
				for (int i = 0; i < tmList.length(); i++) {
					TaskInfo item = new TaskInfo();
					JSONObject itemInfo = tmList.getJSONObject(i);
					item.setSubject(itemInfo.getString("tmid"));
                    item.setScore(itemInfo.getInt("subjectId"));
					item.setTitle(noteId);
					pageItems.add(item);
				}
				// Wrong-note mode with no matches leaves only the cancel button.
				if (tmList.length() == 0 && isWrongNoteMode) {
					addWrongButton.setVisibility(View.GONE);
					cancelWrongButton.setVisibility(View.VISIBLE);
					cancelWrongButton.setText("取 消");
				}
			}else {
				if(isWrongNoteMode){
					addWrongButton.setVisibility(View.GONE);
					cancelWrongButton.setVisibility(View.VISIBLE);
					cancelWrongButton.setText("取 消");
				}
			}

			// Only the empty or null case hides the loading layout here.
			if (tmList == null || tmList.length() == 0){
				loadingLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
			}

			// Trailing page carrying noteId and the image source. Photo mode always adds it after
			// the matches; wrong-note mode adds it only when nothing matched. Three matches give
			// four pages in photo mode and three in wrong-note mode; zero matches give one page.
			if(!isWrongNoteMode || tmList == null || tmList.length() <= 0) {
				TaskInfo outitem = new TaskInfo();
				outitem.setTitle(noteId);
				outitem.setAnswer(matchedImageSrc);
				pageItems.add(outitem);
			}
			buildPointIndicator();
			updatePointHints();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 returns the chosen subject in SUBJECTID; 0 means none was picked.
		if (requestCode == 100&&resultCode==RESULT_OK) {
			if(pageItems.size() > 0) {
				int subjectId = data.getIntExtra("SUBJECTID", 0);
				if (subjectId == 0) {
					ContextUtils.showToast("请选择要把该题加入哪门学科");
				} else {
					// The last page is always the one added, with an empty tmid; an empty or null
					// answer is sent as "".
					TaskInfo lastItem = (TaskInfo) pageItems.get(pageItems.size() - 1);
                    if(!TextUtils.isEmpty(lastItem.getAnswer())){
					    addWrongQuestion("", subjectId, lastItem.getTitle(),lastItem.getAnswer());
                    }else{
                        addWrongQuestion("", subjectId, lastItem.getTitle(),"");
                    }
					// Marking the subject chosen before updatePointHints lets the back hint appear
					// now.
					subjectChosen = true;
					updatePointHints();
				}
			}else{
				ContextUtils.showToast("网络异常");
			}
		}
	}

	void selectPoint(int position) {
		// The selected dot is full size with white 13sp text; the others shrink to 0.4 scale with
		// text size 0, hiding their numbers.
		for (int i = 0; i < pointContainer.getChildCount(); i++) {
			TextView childView = (TextView) pointContainer
					.getChildAt(i);
			if (i == position) {
				childView.setBackgroundResource(R.drawable.search_title_text_select);
				childView.setTextColor(getResources().getColor(R.color.text_white));
				childView.setScaleX(1.f);
				childView.setScaleY(1.f);
				childView.setTextSize(13.f);
			} else {
				childView.setBackgroundResource(R.drawable.search_title_text);
				childView.setScaleX(0.4f);
				childView.setScaleY(0.4f);
				childView.setTextSize(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时关闭页面
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the key-down event triggers it; the event is still passed to super
				// afterwards.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					finishOrReturnHome();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
