/*
 * Serves the timeline to the paging library, keyed by date. loadInitial asks the server for events
 * until the chosen day, loadAfter for events before the last held item's date, and loadBefore for
 * events after the first held item's date. Each request goes through load, which posts it to the
 * main thread, parses a successful answer's message array into DataModel objects with Gson, and
 * passes the page, or null, to a PageCallback. The loader view shows only while the first page
 * loads.
 */
package com.selbevan.timeline.mvvm.viewmodels;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.selbevan.timeline.mvvm.model.DataModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the timeline, newest first, keyed by the events' dates: the first page holds the events
 * up to the chosen day, later pages the older ones, earlier pages the newer ones. The loader view
 * shows while the first page loads.
 */
public class TimelineDataSource extends ItemKeyedDataSource<String, DataModel> {

    private static final String TAG = "TimelineDataSource";

    private final Context mContext;
    private final String mMaxDateNext;
    private final String mMaxDatePrevious;
    private final LinearLayout mLoader;
    /**
     * Runs each request and each change to the loader's visibility on the main thread, whatever
     * thread the paging library calls from.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public TimelineDataSource(Context context, String maxDateNext, String maxDatePrevious, LinearLayout loader) {
        mContext = context;
        mMaxDateNext = maxDateNext;
        mMaxDatePrevious = maxDatePrevious;
        mLoader = loader;
    }

    private interface PageCallback {
        void onPage(List<DataModel> page);
    }

    private void load(final String query, final PageCallback callback) {
        mMain.post(() -> DashBoardWebService.getInstance(mContext).getTimeline(response -> {
            List<DataModel> page = null;
            try {
                // Only an answer whose success key is 1 yields a page. Any other answer, or an
                // exception caught below, leaves page null.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    page = new Gson().fromJson(response.getJSONArray(Constants.MESSAGE_KEY).toString(),
                            new TypeToken<List<DataModel>>() {
                            }.getType());
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "load() " + e.getMessage());
            }
            // Called on failure too, so every PageCallback must handle a null page.
            callback.onPage(page);
        }, mContext, query));
    }

    private void showLoader(final boolean show) {
        if (mLoader != null) mMain.post(() -> mLoader.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull final LoadInitialCallback<DataModel> callback) {
        showLoader(true);
        // mMaxDatePrevious takes precedence, and mMaxDateNext is used only when mMaxDatePrevious
        // is null.
        String day = mMaxDatePrevious != null ? mMaxDatePrevious : mMaxDateNext;
        load("until=" + day + "&limit=" + params.requestedLoadSize, page -> {
            showLoader(false);
            // The loader is hidden whether or not a page arrived, but onResult is called only with
            // a page. A failed first load therefore passes nothing to the list.
            if (page != null) callback.onResult(page);
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<String> params, @NonNull final LoadCallback<DataModel> callback) {
        // params.key is the date of the last item held (see getKey). The list is newest first, so
        // the next page holds the events before that date.
        load("before=" + params.key + "&limit=" + params.requestedLoadSize, page -> {
            if (page != null) callback.onResult(page);
        });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<String> params, @NonNull final LoadCallback<DataModel> callback) {
        // Works like loadAfter in the other direction: it fetches the newer events that come after
        // the date of the first item held.
        load("after=" + params.key + "&limit=" + params.requestedLoadSize, page -> {
            if (page != null) callback.onResult(page);
        });
    }

    @NonNull
    @Override
    public String getKey(@NonNull DataModel item) {
        // Items are keyed by their date string, which the before= and after= queries use as their
        // bound.
        return item.getDate();
    }
}
