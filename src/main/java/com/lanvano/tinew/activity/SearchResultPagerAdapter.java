/*
 * Supplies SearchResultActivity's pager with one page per entry in pageItems, read live so the
 * count follows that list. A last entry with an empty subject becomes the no-result layout. Every
 * other entry becomes a CaptureWebView that loads the question page with its subject as tmid, has
 * JavaScript enabled and exposes a JsBridge as TINIUJS.
 */
package com.lanvano.tinew.activity;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvano.tinew.JsBridge;
import com.lanvano.tinew.R;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.view.CaptureWebView;

class SearchResultPagerAdapter extends PagerAdapter {

	final SearchResultActivity activity;
	
	SearchResultPagerAdapter(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.pageItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View pageView;
		// 显示“没找到题目”页
		if (position == activity.pageItems.size() - 1
			&& TextUtils.isEmpty(((TaskInfo) activity.pageItems.get(position)).getSubject())) {
			pageView = ContextUtils.inflateView(R.layout.no_result);
			// Offline, only the not-found text is hidden. Online, in wrong-note mode with the
			// placeholder as the only page, the whole not-found block is hidden instead.
			if (!AppInfo.isNetworkConnected()) {
				pageView.findViewById(R.id.tv_notfindTM).setVisibility(View.GONE);
			} else if (activity.isWrongNoteMode && activity.pageItems.size() == 1) {
				pageView.findViewById(R.id.ll_notfindTM).setVisibility(View.GONE);
			}
			container.addView(pageView);
		}
		// 显示题目页
		else {
			CaptureWebView pageWebView = new CaptureWebView(ContextUtils.getContext());
			// A random r makes every load URL distinct.
			pageWebView.loadUrl("file:///android_asset/timu.html?tmid=" + ((TaskInfo) activity.pageItems.get(position)).getSubject() + "&iscb=1&r=" + Math.random());
			pageWebView.getSettings().setJavaScriptEnabled(true);
			pageWebView.addJavascriptInterface(new JsBridge(pageWebView, activity), "TINIUJS");
			container.addView(pageWebView);
			pageView = pageWebView;
		}

		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object and its view are the same instance, which is why destroyItem casts to
		// View and isViewFromObject compares by identity.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
