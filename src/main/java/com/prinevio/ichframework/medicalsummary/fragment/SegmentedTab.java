package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

/**
 * A row of radio buttons shown as segments; setColorTheme tints the segments' frame and text.
 */
public class SegmentedTab extends RadioGroup {

    public SegmentedTab(Context context) {
        super(context);
    }

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints every segment with the colour resource.
     */
    public void setColorTheme(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        ColorStateList tint = ColorStateList.valueOf(color);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                child.setBackgroundTintList(tint);
                ((RadioButton) child).setTextColor(color);
            }
        }
    }
}
