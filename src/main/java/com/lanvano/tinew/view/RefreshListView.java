/*
 * ListView with a footer view that starts hidden by a negative top padding equal to its measured
 * height. A RefreshScrollListener is set as scroll listener, and setRefreshing records the refresh
 * state, hides the footer again and clears isLoading.
 */
package com.lanvano.tinew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lanvano.tinew.R;

public class RefreshListView extends ListView {

    private int footerHeight;
    /**
     * Package-private so that other classes in this package can reach the footer, listener and
     * loading flag.
     */
    View footerView;
    OnRefreshListener refreshListener;
    boolean isLoading = false;

    public boolean refreshing = false;

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public RefreshListView(Context context) {
        super(context);
        initFooter();
    }

    private void initFooter() {
        //找到footer布局的view
        footerView = View.inflate(getContext(), R.layout.refresh_footer, null);
        addFooterView(footerView);

        //测量footer高度，并用负的上内边距隐藏footer。
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);

        // Setting this listener replaces any scroll listener set earlier.
        this.setOnScrollListener(new RefreshScrollListener(this));

    }


    public void setRefreshing(boolean ifRefreshing) {
        refreshing = ifRefreshing;
        // Every call hides the footer and clears isLoading, whatever the argument.
        footerView.setPadding(0, -footerHeight, 0, 0);
        isLoading = false;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

}
