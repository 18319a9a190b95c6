/*
 * Shows the paged timeline events in a RecyclerView and supplies RecyclerSectionItemDecoration
 * with its grouping. The SectionCallback, built on the adapter's own items, marks where the
 * calendar day changes and gives each row's header text and raw date. Items arrive through
 * PagedListAdapter, which compares old and new lists with DataModel.DIFF_CALLBACK.
 */
package com.selbevan.timeline.mvvm.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.utils.DateUtils;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.model.DataModel;

/**
 * The timeline's events; a new day starts a section, whose header the section decoration draws.
 */
public class TimeLineAdapter extends PagedListAdapter<DataModel, TimeLineAdapter.ViewHolder> {

    private final int mLayoutId;
    private final Activity mActivity;

    public TimeLineAdapter(int layoutId, Activity activity, RecyclerView recyclerView) {
        // The diff callback decides which rows are kept, moved or rebound when a new paged list is
        // submitted.
        super(DataModel.DIFF_CALLBACK);
        mLayoutId = layoutId;
        mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataModel event = getItem(position);
        // A null item leaves the holder untouched, so it keeps whatever it showed last.
        if (event == null) return;
        holder.mTitle.setText(event.getTitle());
        holder.mDescription.setText(event.getDescription());
        holder.mTime.setText(DateUtils.getDateTimeInMediumFormat(event.getDate()));
    }

    private String day(int position) {
        DataModel event = position < getItemCount() ? getItem(position) : null;
        // The day is the leading yyyy-MM-dd part of the server date. A missing or short date gives
        // an empty string, so such events group together. A position past the end also gives an
        // empty string.
        return event == null || event.getDate() == null || event.getDate().length() < 10 ? "" : event.getDate().substring(0, 10);
    }

    public RecyclerSectionItemDecoration.SectionCallback getSectionCallback() {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Position 0 always starts a section. Any other row starts one when its day
                // differs from the row above, so three events on one day followed by two on the
                // next give sections at positions 0 and 3.
                return position == 0 || !day(position).equals(day(position - 1));
            }

            @Override
            public String getSectionHeader(int position) {
                DataModel event = getItem(position);
                // Converts the event's server date to the medium date format. A row with no item
                // gets an empty header.
                return event == null ? "" : DateUtils.convertDateToMediumFormat(DateUtils.getCalendarFromServerFormat(event.getDate()).getTime());
            }

            @Override
            public String getSectionServerDate(int position) {
                DataModel event = getItem(position);
                // The unconverted date string, as the header date listener receives it.
                return event == null ? "" : event.getDate();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mDescription;
        final TextView mTime;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tvTimelineTitle);
            mDescription = view.findViewById(R.id.tvTimelineDescription);
            mTime = view.findViewById(R.id.tvTimelineTime);
        }
    }
}
