/*
 * Draws and drives a horizontal slider whose value runs from mMin to mMax. ConfigBuilder copies
 * the range and section count from the bar and collects flags. Its build() writes them all back,
 * clamps the current value and rebuilds the section labels. Touches turn an x position into a
 * value through valueAt, which snaps to sections when seeking by section. onDraw turns the value
 * back into an x position on the same padded track. Every change calls invalidate() and, when a
 * listener is set, reports the value both rounded and as a float.
 */
package com.prinevio.ichframework.healthtracker.view.custumseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scale questions' slider: a track from min to max with a thumb, optionally split into
 * sections that the thumb snaps to, with a label under each section mark. Configured through
 * getConfigBuilder()...build(); reports moves, the value at release and the final value.
 */
public class BubbleSeekBar extends View {

    /** Lets the caller replace the labels drawn under the section marks. */
    public interface CustomSectionTextArray {
        /**
         * Gets the section count and the default labels keyed 0..sectionCount. Whatever array it
         * returns replaces the labels outright, and onDraw skips any index left without a value.
         */
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        /**
         * Called only on ACTION_UP, between onProgressChanged and getProgressOnFinally.
         */
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        /**
         * Called on each release and on every setProgress; fromUser tells the two apart.
         */
        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    /**
     * Number of equal intervals between min and max, so marks are drawn at sectionCount + 1
     * points. Zero turns off snapping and the marks and labels in onDraw.
     */
    private int mSectionCount = 10;
    private boolean mSeekBySection;
    private boolean mTouchToSeek;
    private boolean mFloatType;
    private boolean mShowSectionMarks = true;
    private int mTrackColor = Color.LTGRAY;
    private int mSecondTrackColor = Color.DKGRAY;
    private int mThumbColor = Color.DKGRAY;
    /**
     * Labels keyed by section index, rebuilt by initSectionTexts whenever build() or
     * setCustomSectionTextArray runs.
     */
    private SparseArray<String> mSectionTexts = new SparseArray<>();
    private CustomSectionTextArray mCustomSectionTextArray;
    private OnProgressChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    public float getProgressFloat() {
        return mProgress;
    }

    /**
     * Sets the value without snapping it to a section, and clamps a value outside the range, e.g.
     * 150 on a 0..100 bar becomes 100. Listeners hear fromUser false, and getProgressOnActionUp is
     * not called.
     */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, Math.round(mProgress), mProgress, false);
            mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress, false);
        }
    }

    public void hideSectionMarks() {
        mShowSectionMarks = false;
        invalidate();
    }

    public boolean isShowSectionMarks() {
        return mShowSectionMarks;
    }

    public void setThumbColor(int color) {
        mThumbColor = color;
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        mSecondTrackColor = color;
        invalidate();
    }

    /**
     * Labels are rebuilt at once with the current section count, and a later build() runs the
     * customizer again on its new labels.
     */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        mCustomSectionTextArray = customSectionTextArray;
        initSectionTexts();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private void initSectionTexts() {
        mSectionTexts = new SparseArray<>();
        // Example: min 0, max 10 and 4 sections give a step of 2.5 and labels 0, 3, 5, 8, 10,
        // since Math.round takes halves up. With floatType they read 0.0, 2.5, 5.0, 7.5, 10.0.
        float step = mSectionCount > 0 ? (mMax - mMin) / mSectionCount : 0;
        for (int i = 0; i <= mSectionCount; i++) {
            float value = mMin + i * step;
            mSectionTexts.put(i, mFloatType ? String.valueOf(value) : String.valueOf(Math.round(value)));
        }
        if (mCustomSectionTextArray != null) {
            mSectionTexts = mCustomSectionTextArray.onCustomize(mSectionCount, mSectionTexts);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /** The value under x, snapped to the nearest section when seeking by section. */
    private float valueAt(float x) {
        // The track starts and ends one thumb radius inside the padding, as in onDraw, so the
        // thumb's centre lines up with the touch point.
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - left - getPaddingRight() - thumbRadius();
        // A view not yet laid out has no width, so the fraction falls to 0 instead of dividing by
        // zero.
        float fraction = width <= 0 ? 0 : (x - left) / width;
        float value = clamp(mMin + fraction * (mMax - mMin));
        if (mSeekBySection && mSectionCount > 0) {
            float step = (mMax - mMin) / mSectionCount;
            // Example: a range of 0..10 with 5 sections has a step of 2. A raw value of 3.5 is
            // 1.75 steps, which rounds to 2 steps and snaps to 4.
            value = clamp(mMin + Math.round((value - mMin) / step) * step);
        }
        return value;
    }

    private float thumbRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Without touchToSeek and with no sections, a fresh press is refused. Returning
                // false on ACTION_DOWN means the view gets none of that gesture's later events, so
                // the thumb cannot be dragged.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !mTouchToSeek && mSectionCount == 0) {
                    return false;
                }
                mProgress = valueAt(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(this, Math.round(mProgress), mProgress, true);
                }
                return true;
            // The release sets the value once more from the lift point and then fires all three
            // callbacks in order.
            case MotionEvent.ACTION_UP:
                mProgress = valueAt(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(this, Math.round(mProgress), mProgress, true);
                    mListener.getProgressOnActionUp(this, Math.round(mProgress), mProgress);
                    mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress, true);
                }
                // Reports the release as a click, so any click listener and the click's
                // accessibility event fire as well.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 40dp unless the parent's spec forces another. Width follows the spec, e.g. the
        // full width under match_parent, and shrinks to the suggested minimum under wrap_content.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        // With the 8dp radius the track sits 12dp down and the label baseline at 32dp, inside the
        // 40dp height from onMeasure.
        float cy = r * 1.5f;
        float range = mMax - mMin;
        // Example: on a 0..100 bar with a 200px track starting at 20px, a value of 25 puts the
        // thumb at 70px. An empty or inverted range pins the thumb to the left end.
        float x = range <= 0 ? left : left + (mProgress - mMin) / range * (right - left);
        mPaint.setStrokeWidth(r / 2);
        mPaint.setColor(mTrackColor);
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(mSecondTrackColor);
        // The part from the start to the thumb is drawn over the base track in the second colour.
        canvas.drawLine(left, cy, x, cy, mPaint);
        if (mShowSectionMarks && mSectionCount > 0) {
            for (int i = 0; i <= mSectionCount; i++) {
                float sx = left + i * (right - left) / mSectionCount;
                mPaint.setColor(mTrackColor);
                canvas.drawCircle(sx, cy, r / 3, mPaint);
                String text = mSectionTexts.get(i);
                if (text != null) {
                    mPaint.setColor(Color.DKGRAY);
                    // Each label is centred on its mark by subtracting half its measured width.
                    canvas.drawText(text, sx - mPaint.measureText(text) / 2, cy + r * 2.5f, mPaint);
                }
            }
        }
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(x, cy, r, mPaint);
    }

    /** Collects the slider's settings; build() applies them. */
    public static class ConfigBuilder {
        private final BubbleSeekBar mBar;
        private float mMin;
        private float mMax;
        private int mSectionCount;
        /**
         * These flags start false rather than being copied from the bar, so build() turns off any
         * flag not set on this builder. The section marks, shown by default, disappear unless
         * seekStepSection() is called.
         */
        private boolean mSeekBySection;
        private boolean mTouchToSeek;
        private boolean mFloatType;
        private boolean mShowSectionMarks;

        ConfigBuilder(BubbleSeekBar bar) {
            mBar = bar;
            mMin = bar.mMin;
            mMax = bar.mMax;
            mSectionCount = bar.mSectionCount;
        }

        public ConfigBuilder min(float min) {
            mMin = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            mMax = max;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            mSectionCount = count;
            return this;
        }

        public ConfigBuilder seekBySection() {
            mSeekBySection = true;
            return this;
        }

        /** Shows the section marks, which the thumb steps between. */
        public ConfigBuilder seekStepSection() {
            mShowSectionMarks = true;
            return this;
        }

        public ConfigBuilder touchToSeek() {
            mTouchToSeek = true;
            return this;
        }

        public ConfigBuilder floatType() {
            mFloatType = true;
            return this;
        }

        /** This slider shows no value bubble. */
        public ConfigBuilder hideBubble() {
            return this;
        }

        /** Labels are always drawn below their section marks. */
        public ConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        public void build() {
            mBar.mMin = mMin;
            mBar.mMax = mMax;
            mBar.mSectionCount = mSectionCount;
            mBar.mSeekBySection = mSeekBySection;
            mBar.mTouchToSeek = mTouchToSeek;
            mBar.mFloatType = mFloatType;
            mBar.mShowSectionMarks = mShowSectionMarks;
            // Moves the old value into the new range; it is not snapped to a section, and no
            // listener is told.
            mBar.mProgress = mBar.clamp(mBar.mProgress);
            // Labels follow the new range and count, and any custom labeller runs again.
            mBar.initSectionTexts();
            mBar.invalidate();
        }
    }
}
