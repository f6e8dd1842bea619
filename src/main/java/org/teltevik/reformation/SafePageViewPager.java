/*
 * ViewPager whose touch interception catches IllegalArgumentException from the base class, prints
 * it and reports the event as not intercepted, so the event goes on to child views instead of
 * crashing the app.
 */
package org.teltevik.reformation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class SafePageViewPager extends ViewPager {

	final Pager pager;

	public SafePageViewPager(Pager pager, Context context) {
		super(context);
		this.pager = pager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean result = false;

		try {
			result = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
}
