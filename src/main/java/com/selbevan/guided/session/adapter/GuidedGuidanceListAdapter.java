/*
 * Binds guided-session guidance rows by letting BaseGuidanceAdapter do the normal binding and then
 * adjusting its header. For rows of view type 1, only the row at position 0 shows the header
 * layout, and that header shows the "all done" label only once the guided session is stored as
 * complete.
 */
package com.selbevan.guided.session.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.view.adapter.BaseGuidanceAdapter;
import com.prinevio.ichframework.healthtracker.view.adapter.GuidanceViewHolder;

import java.util.List;

public class GuidedGuidanceListAdapter extends BaseGuidanceAdapter {

    /**
     * These assignments fill fields declared in BaseGuidanceAdapter; bindHeaderItem later passes
     * this context to AppSharedPref.
     */
    public GuidedGuidanceListAdapter(Context context, List<Object> guidanceList) {
        this.guidanceList = guidanceList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so the header visibility set below is the last word for
        // this row.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            GuidanceViewHolder guidanceViewHolder = (GuidanceViewHolder) holder;
            // Recycled holders keep their old visibility, so both branches set it explicitly; a
            // holder reused at position 3 after position 0 would otherwise still show the header.
            if(position == 0) {
                guidanceViewHolder.guidanceHeaderLayout.setVisibility(View.VISIBLE);
                bindHeaderItem(guidanceViewHolder);
            } else {
                guidanceViewHolder.guidanceHeaderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The completion flag is read again on every bind of the first row, so a rebind after the
     * session finishes shows the label.
     */
    private void bindHeaderItem(GuidanceViewHolder guidanceViewHolder) {
        if (AppSharedPref.isGuidedSessionComplete(context)) {
            guidanceViewHolder.allDoneTv.setVisibility(View.VISIBLE);
        } else {
            guidanceViewHolder.allDoneTv.setVisibility(View.GONE);
        }
    }
}
