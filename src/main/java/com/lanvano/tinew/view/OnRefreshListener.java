/*
 * Callback that the list calls to load more items once its end is reached.
 */
package com.lanvano.tinew.view;

/**
 * 列表滑到底部时加载更多
 */
public interface OnRefreshListener {
	void onRefresh();
}
