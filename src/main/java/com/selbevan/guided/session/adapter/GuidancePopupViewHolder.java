/*
 * Holds the header and description text views of one guidance card in the popup list, looked up
 * once per inflated row. It also stores the context and the shared guidance list in fields
 * declared by BaseGuidanceViewHolder.
 */
package com.selbevan.guided.session.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prinevio.ichframework.healthtracker.view.adapter.BaseGuidanceViewHolder;
import com.selbevan.patientapp.R;

import java.util.List;

public class GuidancePopupViewHolder extends BaseGuidanceViewHolder {
    public TextView titleTextView;
    public TextView guidanceTextView;

    /**
     * The list is kept by reference, so entries the adapter adds or clears later are what this
     * holder sees.
     */
    public GuidancePopupViewHolder(@NonNull View itemView, Context context, List<Object> guidanceList) {
        super(itemView);
        this.context = context;
        this.guidanceList = guidanceList;
        titleTextView = itemView.findViewById(R.id.header);
        guidanceTextView = itemView.findViewById(R.id.desc);
    }
}
