/*
 * Gives the timeline screen two LiveData streams from the dashboard web service. The first is the
 * paged events, built by getPagedListLiveData on a TimelineDataSourceFactory that the view model
 * keeps so the screen can change its dates later. The second is the list of days in a range that
 * have events, fetched anew on each call of getAllMonthTimeLineData.
 */
package com.selbevan.timeline.mvvm.viewmodels;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.selbevan.timeline.mvvm.model.DataModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The timeline's paged events and the days of a month that have events, for the calendar.
 */
public class TimelineMainViewModel extends AndroidViewModel {

    private static final String TAG = "TimelineMainViewModel";
    /**
     * The first load and every later page each ask for 20 events.
     */
    private static final int PAGE_SIZE = 20;

    private TimelineDataSourceFactory mFactory;
    private Calendar mCalendarMonth;

    public TimelineMainViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<PagedList<DataModel>> getPagedListLiveData(String maxDateNext, String maxDatePrevious, LinearLayout loader) {
        // Each call replaces the stored factory, so getTimelineDataSourceFactory returns the
        // factory behind the most recent LiveData.
        mFactory = new TimelineDataSourceFactory(getApplication(), maxDateNext, maxDatePrevious, loader);
        // Placeholders are off, so the list holds only loaded events and grows one page at a time.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .build();
        return new LivePagedListBuilder<>(mFactory, config).build();
    }

    public TimelineDataSourceFactory getTimelineDataSourceFactory() {
        // Returns null until getPagedListLiveData has run.
        return mFactory;
    }

    /** The days (yyyy-MM-dd) from start to end with events; the loader shows while they load. */
    public LiveData<ArrayList<String>> getAllMonthTimeLineData(String start, String end, final LinearLayout loader) {
        // A new LiveData on every call. It receives its value when the answer arrives, so
        // observers see nothing before then.
        final MutableLiveData<ArrayList<String>> days = new MutableLiveData<>();
        // Changes the view directly, and Android allows that only on the main thread.
        if (loader != null) loader.setVisibility(View.VISIBLE);
        DashBoardWebService.getInstance(getApplication()).getTimelineDates(response -> {
            if (loader != null) loader.setVisibility(View.GONE);
            ArrayList<String> list = new ArrayList<>();
            try {
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    JSONArray array = response.getJSONArray(Constants.MESSAGE_KEY);
                    // Each entry is taken as a plain string. An unsuccessful answer leaves the
                    // list empty, and an error partway through the array keeps the days read
                    // before it.
                    for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "getAllMonthTimeLineData() " + e.getMessage());
            }
            // setValue must run on the main thread, so this relies on the web service delivering
            // its callback there.
            days.setValue(list);
        }, getApplication(), start, end);
        return days;
    }

    public void setCalendarMonth(Calendar calendarMonth) {
        mCalendarMonth = calendarMonth;
    }
}
