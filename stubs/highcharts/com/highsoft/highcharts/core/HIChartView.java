// Stand-in for Highcharts Android's chart view (a web renderer): keeps the options it is given and draws nothing.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

public class HIChartView extends FrameLayout {
    private HIOptions mOptions;

    public HIChartView(Context context) {
        super(context);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        mOptions = options;
        invalidate();
    }

    public HIOptions getOptions() {
        return mOptions;
    }
}
