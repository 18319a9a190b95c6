/*
 * Tracks one horizontal drag at a time: onInterceptTouchEvent records the down position and
 * starting offset and claims the gesture once the finger passes the touch slop; onTouchEvent then
 * moves the main view's translationX, clamped between minus the reveal width and zero, and on
 * release snaps fully open or closed by which half it is in. Opening and closing only change
 * translationX, so layout is untouched.
 */
package com.prinevio.ichframework.document.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main view (the last child) slides left to reveal the actions behind it (the first
 * child). A horizontal drag opens or closes it; setLockDrag(true) keeps it closed.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * The distance a finger may move before the motion counts as a drag, scaled for the screen.
     */
    private final int mTouchSlop;
    private boolean mLockDrag;
    private boolean mDragging;
    private float mDownX;
    /**
     * The main view's offset at touch down; moves are added to it, so a drag that starts open
     * continues from there.
     */
    private float mStartOffset;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the main view may slide: the width of the actions behind it. */
    private int revealWidth() {
        // Zero with fewer than two children, so open() then leaves the main view at rest.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
        if (lock) {
            // Locking snaps shut without animation, so a locked row is never left open.
            close(false);
        }
    }

    public boolean isOpened() {
        View main = mainView();
        // Any nonzero offset counts, including a partly dragged position.
        return main != null && main.getTranslationX() != 0;
    }

    public void open(boolean animate) {
        slideTo(-revealWidth(), animate);
    }

    public void close(boolean animate) {
        slideTo(0, animate);
    }

    private void slideTo(float x, boolean animate) {
        View main = mainView();
        if (main == null) {
            return;
        }
        if (animate) {
            // During the 150 ms the offset moves toward the target, so isOpened reads the value
            // reached so far.
            main.animate().translationX(x).setDuration(150).start();
        } else {
            main.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mLockDrag || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mStartOffset = mainView().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is measured, so a vertical scroll never starts a drag
                // here.
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Stops parents such as a scrolling list from taking the gesture once the drag
                    // begins.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // True hands the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockDrag || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mStartOffset = mainView().getTranslationX();
                // Claims the down event so the following move and up events come here when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // With reveal width 200 and start 0: a 50 px move left gives -50, a 300 px move
                // left is clamped to -200, any move right is clamped to 0.
                float x = Math.max(-revealWidth(), Math.min(0, mStartOffset + event.getX() - mDownX));
                mainView().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Snaps open past the halfway point: with width 200, an offset of -120 opens and
                // -80 closes.
                if (-mainView().getTranslationX() > revealWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
