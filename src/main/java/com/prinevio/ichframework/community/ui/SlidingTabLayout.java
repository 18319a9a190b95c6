/*
 * Builds one tab view per ViewPager page and draws a bar under the selected tab. The setters only
 * store values, so they must be called before setViewPager, which inflates every tab from them.
 * setViewPager registers an internal page listener that moves the selection and forwards each page
 * event to the listener set through setOnPageChangeListener. A tab click calls setCurrentItem, and
 * the selection change then comes back through that same listener. TabStrip keeps the selected
 * index and paints the bar in onDraw.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs over a ViewPager, one for each page, with a bar under the selected one. Each tab
 * is the custom tab layout given, showing the page's label and icon; tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    /**
     * The layout inflated for each tab and the id of the TextView inside it. Set both through
     * setCustomTabView before setViewPager, because each tab's text view is looked up by this id.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTextColor = -1;
    /**
     * Kept apart from mTextColor because any int, including the initial -1, is a valid colour.
     * Without this flag there would be no way to tell "not set" from a real colour.
     */
    private boolean mTextColorSet;
    /**
     * Zero or less keeps the tab layout's own text size.
     */
    private int mTextSize;
    private Typeface mTypeface;
    /**
     * Per-page icons and labels, matched by index. A page past the end of either list gets no icon
     * and falls back to the adapter's page title.
     */
    private ArrayList<Integer> mDrawableIds = new ArrayList<>();
    private ArrayList<String> mLabels = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * The caller's listener. The internal listener reads this field at each event, so a listener
     * set after setViewPager still receives events.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * The listener this class registered on mViewPager, kept so it can be removed when a different
     * pager is set.
     */
    private ViewPager.OnPageChangeListener mInternalPageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width, so the weighted tabs share
        // that width when they fit.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setTextColorId(int color) {
        mTextColor = color;
        mTextColorSet = true;
    }

    public void setTabTextViewSize(int sizeSp) {
        mTextSize = sizeSp;
    }

    public void setTabTextViewTypeFace(Typeface typeface) {
        mTypeface = typeface;
    }

    public void setDrawAblesIds(ArrayList<Integer> drawableIds) {
        mDrawableIds = drawableIds;
    }

    public void setLables(ArrayList<String> labels) {
        mLabels = labels;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used. With no colours the paint gets 0, which is fully
        // transparent.
        mTabStrip.mPaint.setColor(colors.length > 0 ? colors[0] : 0);
        mTabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public LinearLayout getSlidingTabStrip() {
        return mTabStrip;
    }

    public int getItemCount() {
        return mTabStrip.getChildCount();
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the old tabs and detaches from the previous pager first, so repeated calls never
        // leave duplicate tabs or two listeners on one pager.
        mTabStrip.removeAllViews();
        if (mViewPager != null && mInternalPageListener != null) {
            mViewPager.removeOnPageChangeListener(mInternalPageListener);
            mInternalPageListener = null;
        }
        mViewPager = viewPager;
        // With a null pager or a pager with no adapter, the strip stays empty and no listener is
        // registered.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        mInternalPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mPageChangeListener != null) mPageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting here handles swipes as well as tab clicks, because a click's
                // setCurrentItem also reports onPageSelected.
                mTabStrip.select(position);
                if (mPageChangeListener != null) mPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) mPageChangeListener.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(mInternalPageListener);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tab = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            TextView text = tab.findViewById(mTabViewTextViewId);
            // Example: with two labels and three pages, pages 0 and 1 show the labels and page 2
            // shows getPageTitle(2).
            CharSequence label = i < mLabels.size() ? mLabels.get(i) : viewPager.getAdapter().getPageTitle(i);
            text.setText(label);
            if (mTextColorSet) text.setTextColor(mTextColor);
            // Applied in sp, so the text follows the user's font scale.
            if (mTextSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            if (mTypeface != null) text.setTypeface(mTypeface);
            // The icon goes in the top slot, above the label.
            if (i < mDrawableIds.size()) text.setCompoundDrawablesWithIntrinsicBounds(0, mDrawableIds.get(i), 0, 0);
            final int page = i;
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(page));
            // Zero width with a weight of 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            mTabStrip.addView(tab, lp);
        }
        // Marks the page already showing, since no onPageSelected event arrives for the current
        // item.
        mTabStrip.select(viewPager.getCurrentItem());
    }

    /**
     * The tabs, with the selected one marked and underlined.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Package visible so setSelectedIndicatorColors can recolour the bar.
         */
        final Paint mPaint = new Paint();
        /**
         * Index of the underlined tab. If it points past the children, getChildAt returns null and
         * no bar is drawn.
         */
        private int mSelected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so the bar gets painted.
            setWillNotDraw(false);
            mPaint.setColor(0xFF33B5E5);
        }

        /**
         * Sets the selected state on every child so tab layouts can style the chosen tab, then
         * redraws the bar.
         */
        void select(int position) {
            mSelected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mSelected);
            if (tab != null) {
                // 3 dp in pixels. For example, at density 2.0 the bar is 6 px tall, drawn along
                // the bottom edge from the tab's left to its right.
                int thickness = (int) (3 * getResources().getDisplayMetrics().density);
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), mPaint);
            }
        }
    }
}
