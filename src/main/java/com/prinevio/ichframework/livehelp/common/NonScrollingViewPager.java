/*
 * A ViewPager whose touch handlers both return false.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that changes page only through its tabs, never by swiping.
 */
public class NonScrollingViewPager extends ViewPager {

    public NonScrollingViewPager(Context context) {
        super(context);
    }

    public NonScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means a swipe is neither taken from child views
        // nor moves the pager; pages change only through setCurrentItem.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
