package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prinevio.ichframework.calendar.calendar_ex.services.CalSegmentedTab;

/**
 * The health tracker's symptom/general switch: the framework's segmented radio group.
 */
public class SegmentedTab extends CalSegmentedTab {

    public SegmentedTab(Context context) {
        super(context);
    }

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
