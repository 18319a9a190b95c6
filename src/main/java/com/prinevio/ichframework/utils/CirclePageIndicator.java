/*
 * Draws one dot per adapter page of the attached ViewPager, filling the dot of the selected page.
 * setViewPager registers this view as the pager's page listener and reads the current item. After
 * that, onPageSelected stores the new page and redraws, and all three page callbacks are passed on
 * to the optional second listener. The page count is read again from the adapter on every measure
 * and draw.
 */
package com.prinevio.ichframework.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;

/**
 * One dot per page of a ViewPager, the current page's dot filled, centred in the view. It follows
 * the pager itself, and hands every page event on to the listener given with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled dot. Only setViewPager and onPageSelected change it, so dragging between
     * pages does not move it.
     */
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.shared_indicator_selected));
        mEmptyPaint.setColor(ContextCompat.getColor(context, R.color.shared_indicator_unselected));
        mRadius = context.getResources().getDimension(R.dimen.shared_indicator_radius);
    }

    /**
     * The old pager is unhooked first, so a replaced pager no longer moves this indicator. The new
     * pager must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Zero when no pager or adapter is set, in which case no dots are drawn.
     */
    private int getPageCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot four radii wide, with at least one slot even when there are no
        // pages. For example, radius 4px and 5 pages give 80px plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (int) (Math.max(getPageCount(), 1) * mRadius * 4);
        // The extra pixel stops the dots from being cut off when the float diameter is truncated
        // to an int.
        int height = getPaddingTop() + getPaddingBottom() + (int) (mRadius * 2) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0)
            return;
        float gap = mRadius * 4;
        // Centres the row of dots. With width 100, radius 4 and 3 pages, the gap is 16 and the
        // start is (100-32)/2 = 34, so the centres are 34, 50 and 66.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, mRadius, i == mCurrentPage ? mFillPaint : mEmptyPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The dot moves only when a page is selected, not while the user is scrolling.
        mCurrentPage = position;
        invalidate();
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
