/*
 * Shows the wrong notes for one subject from WrongNoteDao in a RefreshListView, with a title bar
 * and a RadioGroup for ordering. createContentView inflates the layout and registers
 * refreshReceiver, which onDestroy unregisters. initViews then reads SUBJECTID and SUBJECTNAME
 * from the intent, builds the title bar, requests hot data and loads the list. Loading reads the
 * DAO on the calling thread and posts ReloadRunnable to the UI thread. initListView builds a fresh
 * adapter and toggles the empty layout. The back key leads to MainActivity with a refreshWrongNote
 * action.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lanvano.tinew.R;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.RefreshListView;
import com.lanvano.tinew.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class WrongNoteDetail extends BaseActivity {

	private FrameLayout headLayout;
	RefreshListView wrongListView;
	WrongNoteAdapter adapter;
	LinearLayout noErrorLayout;
	/**
	 * Sort order passed to WrongNoteDao.getWrongNotes; it starts at 0.
	 */
	int orderType = 0;
	/**
	 * loadWrongNotes replaces this list wholesale, and initListView treats null the same as empty.
	 */
	List<TaskInfo> wrongNotes = new ArrayList();

	private int startPage = 1;
	
	/**
	 * Registered in createContentView for action.refreshWrongNoteData and
	 * action.ReplaceCaptureImage; it must stay paired with the unregister in onDestroy, or the
	 * activity leaks a registered receiver.
	 */
	private BroadcastReceiver refreshReceiver = new WrongNoteReceiver(this);
	
	/**
	 * Stays 0 unless the intent carries SUBJECTID; it is also sent as sbid when fetching marked
	 * note ids.
	 */
	int subjectId = 0;
	
	/**
	 * Set to true when fetchHotTimu finds no network.
	 */
	boolean needsRefresh = false;

	@Override
	protected View createContentView() {

		View contentView = ContextUtils.inflateView(R.layout.activity_wrongnotedetail);

		headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);
		wrongListView = (RefreshListView) contentView.findViewById(R.id.lvc_wronglist);
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
		noErrorLayout = (LinearLayout) contentView.findViewById(R.id.ll_noerrorTM);

		radioGroup.setOnCheckedChangeListener(new OrderCheckedListener(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshWrongNoteData");
		intentFilter.addAction("action.ReplaceCaptureImage");
		registerReceiver(refreshReceiver, intentFilter);
		
		// The hint layout and its click listener are added only while this preference is false.
		final boolean longClickDelete = PrefsUtils.getBoolean("LONGCLICK_ITEM_DELETE", false);
		if (!longClickDelete) {
			final FrameLayout pointLayout = (FrameLayout) contentView.findViewById(R.id.fl_point);
			pointLayout.setVisibility(View.VISIBLE);
			pointLayout.setOnClickListener(new DeleteTipClickListener(this, pointLayout));
		}
		
		return contentView;
	}

	@Override
	protected void initViews() {
		// Without a SUBJECTNAME extra, the title is just the fixed suffix.
		String subjectName = "";
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("SUBJECTID")) {
				subjectId = intent.getIntExtra("SUBJECTID", 0);
			}
			
			if (intent.hasExtra("SUBJECTNAME")) {
				subjectName = intent.getStringExtra("SUBJECTNAME");
			}
		}
		
		TitleBar titleBar = new TitleBarActionHandler(this);
		titleBar.setTitle(subjectName + "错题本");
		titleBar.setIcon(R.mipmap.icon_camera);
		titleBar.setRightText("");
		headLayout.addView(titleBar.getView());

		wrongListView.setOnRefreshListener(new RefreshCallback(this));
		
		fetchHotTimu();
		
		loadWrongNotes(subjectId, orderType);
	}
	
	void loadWrongNotes(final int subjectId, final int orderType) {
		// A null userConfig loads the notes for user id 0.
		int userId = StoragePaths.userConfig == null ? 0 : StoragePaths.userConfig.getUserId();
		// Uses its parameters rather than the subjectId and orderType fields, so a caller can load
		// another subject or order without changing those fields.
		wrongNotes = WrongNoteDao.getInstance().getWrongNotes(userId, subjectId, orderType);
		// The list is swapped on the calling thread, and ReloadRunnable is posted to the UI thread
		// to rebuild the view.
		ContextUtils.runOnUiThread(new ReloadRunnable(this));
	}
	
	final void fetchMarkedNoteIds() {
		// Unlike loadWrongNotes, this reads userConfig without a null check, so a logged-in config
		// must exist.
		int userId = StoragePaths.userConfig.getUserId();
		// Passes the GET constant, a URL carrying userId, sbid and a random r, and a
		// WrongNoteLoadCallback holding userId to httpRequester.a.
		httpRequester.a(com.b.a.d.b.d.GET, "http://www.server.example/TiNewHandler.ashx?opta=getMarkNoteIds&userId=" + userId + "&sbid=" + subjectId + "&r=" + Math.random(), new WrongNoteLoadCallback(this, userId));
	}
	
	final void refreshList() {
		wrongListView.setRefreshing(true);
	}
	
	private void fetchHotTimu() {
		if (AppInfo.isNetworkConnected()) {
			// Joins the stale tmids with commas and then drops the trailing one: ["12", "34"]
			// gives "12,34," and then "12,34". An empty list leaves an empty string, and nothing
			// is sent.
			ArrayList staleTmids = WrongNoteDao.getInstance().getStaleTmids();
			String tmids = "";
			for (int i = 0; i < staleTmids.size(); i++) {
				tmids += (String) staleTmids.get(i) + ",";
			}

			if (tmids.length() > 0) {
				tmids = tmids.substring(0, tmids.length() - 1);
				com.b.a.d.f params = new com.b.a.d.f();
				params.a("tmids", tmids);
				// The joined ids go in the tmids parameter with the POST constant and a
				// HotDataCallback.
				httpRequester.a(com.b.a.d.b.d.POST, "http://www.server.example/TiNewHandler.ashx?opta=gettmhot", params, new HotDataCallback(this));
			}
		} else {
			needsRefresh = true;
		}
	}
	
	final void initListView() {

		// A null or empty list shows the no-errors layout, and the list view still receives an
		// adapter either way.
		if (wrongNotes == null || wrongNotes.size() == 0) {
			noErrorLayout.setVisibility(View.VISIBLE);
		} else {
			noErrorLayout.setVisibility(View.GONE);
		}

		// Every call sets a new WrongNoteAdapter and fresh listeners, so this can run again after
		// wrongNotes changes.
		adapter = new WrongNoteAdapter(this);
		wrongListView.setAdapter(adapter);

		wrongListView.setOnItemClickListener(new ItemClickListener(this));
		wrongListView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}
	
	final void returnToMain() {
		// Starts MainActivity with the action refreshWrongNote and finishes this screen.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("action", "refreshWrongNote");
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registerReceiver call in createContentView.
		unregisterReceiver(refreshReceiver);

	}

	// 按钮监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only ACTION_DOWN of the back key triggers returnToMain; the event is still passed to
		// super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			returnToMain();
		}
		return super.onKeyDown(keyCode, event);
	}

}
