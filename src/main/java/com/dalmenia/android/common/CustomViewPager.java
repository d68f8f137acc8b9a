/*
 * Lets paging by swipe be turned off. While the flag set through setCanScroll is false, both touch
 * handlers return false without calling the base class, so a drag can neither start nor continue a
 * page change, but setCurrentItem still moves pages from code.
 */
package com.dalmenia.android.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Starts as true, so the pager acts as a plain ViewPager until setCanScroll(false) is called.
	 */
	private boolean scrollEnable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean scrollEnable) {
		this.scrollEnable = scrollEnable;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.scrollEnable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.scrollEnable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
