/*
 * Watches the RefreshListView's scrolling and starts one load-more when the list comes to rest
 * with its last row visible. It does this by setting the list's loading flag, revealing the footer
 * and calling its refresh listener.
 */
package com.lanvano.tinew.view;

import android.widget.AbsListView;

class RefreshScrollListener implements AbsListView.OnScrollListener {

	final RefreshListView listView;

	RefreshScrollListener(RefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动时已经滑到footer，且不在加载中，则显示footer并加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& listView.getLastVisiblePosition() == listView.getCount() - 1
				&& !listView.isLoading && !listView.refreshing) {
			// Set first, so another stop at the bottom starts no second load until the flag is
			// cleared again.
			listView.isLoading = true;
			// Zero padding shows the footer in full, and setSelection then scrolls it into view.
			listView.footerView.setPadding(0, 0, 0, 0);
			listView.setSelection(listView.getCount() - 1);
			if (listView.refreshListener != null) {
				listView.refreshListener.onRefresh();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
