/*
 * ViewPager that remembers the last disallow-intercept request and, for events with more than one
 * pointer, lifts that request while dispatching so that parent views can intercept multi-touch
 * gestures.
 */
package com.lanvano.tinew.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以多点触控的viewpager。
 * 
 */
public class MutipleTouchViewPager extends ViewPager {

	/**
	 * Mirrors the last value passed to requestDisallowInterceptTouchEvent, starting false.
	 */
	private boolean disallowIntercept = false;

	public MutipleTouchViewPager(Context context) {
		super(context);
	}

	public MutipleTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;

		// 多点触摸且已禁止拦截时，分发期间暂时允许父级拦截，分发后恢复禁止。
		if (ev.getPointerCount() > 1 && disallowIntercept) {
			// These calls go through the override below, so the stored flag also turns false and
			// then true again around the dispatch.
			requestDisallowInterceptTouchEvent(false);
			result = super.dispatchTouchEvent(ev);
			requestDisallowInterceptTouchEvent(true);
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}


	/**
	 * 记录是否禁止拦截，并交给父类处理。
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

}
