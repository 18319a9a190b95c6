/*
 * Labels chart entries with half the integer stored as each entry's data, ignoring the plotted
 * value; entries whose data is 0 get no label.
 */
package com.prinevio.ichframework.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class CustomPercentFormatter extends PercentFormatter {

    protected DecimalFormat mFormat;

    public CustomPercentFormatter() {
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The data must be an Integer: null fails when unboxed, and any other type fails the cast.
        // Integer division turns 7 into "3" and 1 into "0".
        int pieLabelLevel = (int) entry.getData();
        if (pieLabelLevel == 0) {
            return "";
        } else {
            return String.valueOf((pieLabelLevel / 2));
        }
    }
}
