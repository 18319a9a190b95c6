/*
 * Reserves space above the first row of each section in getItemOffsets, then paints one reused
 * header TextView into that space in onDrawOver, once per title among the visible children. The
 * SectionCallback decides which positions start a section and what their headers say, so the
 * adapter controls the grouping. On every draw, the header of the first laid-out child is also
 * passed to the iTimeLineHeaderDate listener.
 */
package com.selbevan.timeline.mvvm.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;

/**
 * Draws a day header above the first event of each day; with sticky headers the day of the top
 * event stays drawn at the top. The day at the top is reported to the header callback.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /** Which positions start a section, and their header. */
    public interface SectionCallback {
        boolean isSection(int position);

        String getSectionHeader(int position);

        /**
         * The raw server date behind a position's header, passed on to the header date listener.
         */
        String getSectionServerDate(int position);
    }

    private final int mHeaderOffset;
    private final boolean mSticky;
    private final SectionCallback mSectionCallback;
    private final TimelineMainFragment.iTimeLineHeaderDate mHeaderDate;
    /**
     * One view is inflated once and redrawn for every header. It is never attached to the
     * RecyclerView, so it has to be measured and laid out by hand.
     */
    private final TextView mHeader;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback,
                                         RecyclerView recyclerView, TimelineMainFragment.iTimeLineHeaderDate headerDate) {
        mHeaderOffset = headerHeight;
        mSticky = sticky;
        mSectionCallback = sectionCallback;
        mHeaderDate = headerDate;
        mHeader = (TextView) LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.timeline_section_header, recyclerView, false);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && mSectionCallback.isSection(position)) {
            // The gap equals the header height, which is exactly the strip onDrawOver paints into.
            outRect.top = mHeaderOffset;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int width = parent.getWidth();
        // Measures and lays out the header on every draw, to the list's current width and the
        // header height, because the detached view gets no layout pass of its own.
        mHeader.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mHeaderOffset, View.MeasureSpec.EXACTLY));
        mHeader.layout(0, 0, width, mHeaderOffset);
        // Starts empty so the first visible child gets a header, unless that child's title is
        // itself empty.
        String previous = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            String title = mSectionCallback.getSectionHeader(position);
            // Reports the first child in layout order on every redraw, even when its day has not
            // changed since the last draw.
            if (i == 0 && mHeaderDate != null) {
                mHeaderDate.headerDateSelected(title, mSectionCallback.getSectionServerDate(position));
            }
            // A header is drawn at the first visible row of each title and again at every section
            // start. The title check gives the top row a header even when its section began off
            // screen.
            if (!title.equals(previous) || mSectionCallback.isSection(position)) {
                mHeader.setText(title);
                c.save();
                // Sticky headers are clamped at 0. For example, a child top of 10 with a height of
                // 40 gives -30, which is drawn at 0 when sticky and at -30 otherwise.
                int top = mSticky ? Math.max(0, child.getTop() - mHeaderOffset) : child.getTop() - mHeaderOffset;
                c.translate(0, top);
                mHeader.draw(c);
                // Restores the canvas after each header so that one translation does not add to
                // the next.
                c.restore();
                previous = title;
            }
        }
    }
}
