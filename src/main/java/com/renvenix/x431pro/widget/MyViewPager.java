/*
 * A ViewPager whose swipe paging can be switched off with setScrollable. When paging is off, both
 * interception and touch handling report events as unhandled. Exceptions thrown by the framework's
 * touch code are caught and printed, and the event is then reported as unhandled. The dimension
 * fields are read from application resources when the view is constructed.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.ui.util.DensityUtils;

public class MyViewPager extends ViewPager {
	public int touchEnableCacheDistance = (int) GDApplication.getAppContext().getResources().getDimension(R.dimen.touch_enable_cache_distance);

	public int screenWidth = DensityUtils.getScreenSize()[0];

	public final int touchEnableDistance = (int) GDApplication.getAppContext().getResources()
			.getDimension(R.dimen.touch_enable_distance);

	public final int touchEnableDistanceY = (int) GDApplication.getAppContext().getResources()
			.getDimension(R.dimen.touch_enable_distanceY);

	/** 是否可以滚动 **/
	public boolean scrollable = true;
	
	public VelocityTracker velocityTracker;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the vertical speed in pixels per second as a positive number. It relies on
	 * velocityTracker having been assigned and fed events, since nothing in this class does so.
	 */
	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getYVelocity());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		try {
			// With scrolling off the pager never intercepts, so child views receive the whole
			// gesture.
			return scrollable ? super.onInterceptTouchEvent(arg0) : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (!scrollable) {
			return false;
		} else {
			try {
				return super.onTouchEvent(arg0);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
