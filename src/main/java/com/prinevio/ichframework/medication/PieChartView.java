/*
 * Draws a pie chart in which each value's slice is sized by its share of the sum and painted in
 * the colour at the same index. setData replaces both lists and invalidates, and onDraw recomputes
 * everything from them on each draw.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie chart: each value is a slice in the colour at the same position ("#RRGGBB"), sized by its
 * share of the values' sum.
 */
public class PieChartView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private ArrayList<Integer> mValues = new ArrayList<>();
    private ArrayList<String> mColors = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<Integer> values, ArrayList<String> colors) {
        mValues = values;
        mColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Integer value : mValues) {
            total += value;
        }
        // An empty list or a zero sum draws nothing, which also keeps the division below from
        // dividing by zero.
        if (total <= 0) {
            return;
        }
        // The pie fills a square as wide as the smaller padded side, anchored at the top-left
        // padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        mBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        float start = -90;
        for (int i = 0; i < mValues.size(); i++) {
            // Slices start at the top (-90 degrees) and run clockwise. For example, values 1 and 3
            // give sweeps of 90 and 270 degrees.
            float sweep = 360f * mValues.get(i) / total;
            // Values without a matching colour are drawn in grey, and a string that
            // Color.parseColor cannot read throws.
            mPaint.setColor(i < mColors.size() ? Color.parseColor(mColors.get(i)) : Color.GRAY);
            canvas.drawArc(mBounds, start, sweep, true, mPaint);
            start += sweep;
        }
    }
}
