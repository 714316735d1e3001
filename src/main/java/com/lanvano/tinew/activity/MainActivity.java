/*
 * Hosts the home fragment on the main screen and handles two app-wide inputs: a double back press
 * to quit, and new intents whose "action" extra switches the fragment to its home, me or
 * wrong-note tab. createContentView inflates the layout before initViews adds the fragment into
 * it. Later lookups find the fragment by the same tag.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.fragment.HomeFragment;

/**
 * 程序的主界面
 */
public class MainActivity extends BaseActivity {
	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
	 * the hint.
	 */
	private long lastBackPressTime = 0;
	public View contentView;

	/**
	 * 将首页显示到fl_content里
	 */
	private void addContentFragment() {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fl_content, new HomeFragment(), "CONTENT_FRAGMENT");
		ft.commit();
	}

	@Override
	protected View createContentView() {
		contentView = ContextUtils.inflateView(R.layout.activity_main);
		return contentView;
	}

	@Override
	protected void initViews() {
		addContentFragment();
	}

	public HomeFragment getContentFragment() {
		return (HomeFragment) getSupportFragmentManager().findFragmentByTag("CONTENT_FRAGMENT");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at 10000 ms is remembered; one at 11500 ms is 1500 ms later, so the
			// activity finishes and the process exits.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ContextUtils.showToast("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the launching one.
		setIntent(intent);

		if (intent.hasExtra("action")) {
			String action = intent.getStringExtra("action");
			switch (action) {
			case "refreshHome":
				getContentFragment().showHomeTab();
				if (PrefsUtils.getBoolean("SEARCH_RESULT_BACK", false))
					getContentFragment().updatePoints();
				break;
			case "refreshMe":
				getContentFragment().showMeTab();
				break;
			case "refreshWrongNote":
				getContentFragment().showWrongNoteTab();
				break;
			default:
				break;
			}
		}
	}
}
