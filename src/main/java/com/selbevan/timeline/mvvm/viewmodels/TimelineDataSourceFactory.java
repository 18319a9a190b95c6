/*
 * Creates a TimelineDataSource whenever the paging library asks for one, passing in the dates and
 * the loader stored at that moment. setNextAndPreviousDates changes only the sources created after
 * the call, so the current source must be invalidated before new dates take effect.
 */
package com.selbevan.timeline.mvvm.viewmodels;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.selbevan.timeline.mvvm.model.DataModel;

/**
 * Makes the timeline's data sources; the dates set here apply to the next source made, after the
 * current one is invalidated.
 */
public class TimelineDataSourceFactory extends DataSource.Factory<String, DataModel> {

    private final Context mContext;
    private String mMaxDateNext;
    private String mMaxDatePrevious;
    private LinearLayout mLoader;

    public TimelineDataSourceFactory(Context context, String maxDateNext, String maxDatePrevious, LinearLayout loader) {
        mContext = context;
        setNextAndPreviousDates(maxDateNext, maxDatePrevious, loader);
    }

    public void setNextAndPreviousDates(String maxDateNext, String maxDatePrevious, LinearLayout loader) {
        mMaxDateNext = maxDateNext;
        mMaxDatePrevious = maxDatePrevious;
        mLoader = loader;
    }

    @NonNull
    @Override
    public DataSource<String, DataModel> create() {
        // Each call builds a fresh source from the fields as they stand now.
        return new TimelineDataSource(mContext, mMaxDateNext, mMaxDatePrevious, mLoader);
    }
}
