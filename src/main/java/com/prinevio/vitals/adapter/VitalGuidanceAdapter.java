/*
 * Binds guidance rows in a reduced style on top of BaseGuidanceAdapter's binding. The title and
 * the expand/collapse section are hidden and the card background is white. A vital's value and
 * date are shown only when the guidance carries both.
 */
package com.prinevio.vitals.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.view.adapter.BaseGuidanceAdapter;
import com.prinevio.ichframework.healthtracker.view.adapter.GuidanceViewHolder;
import com.prinevio.ichframework.utils.Utils;

import java.util.List;

public class VitalGuidanceAdapter extends BaseGuidanceAdapter{
    public VitalGuidanceAdapter(Context context, List<Object> guidanceList) {
        this.guidanceList = guidanceList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GuidanceViewHolder guidanceViewHolder = (GuidanceViewHolder)holder;
        // Every item in guidanceList must be a Guidance, and its display date and value must be
        // non-null; otherwise the cast or the isEmpty call throws.
        Guidance guidanceObject = (Guidance) guidanceList.get(position);
        guidanceViewHolder.titleTextView.setVisibility(View.GONE);
        guidanceViewHolder.expandCollapseLayout.setVisibility(View.GONE);
        guidanceViewHolder.mainContainer.setBackgroundColor(Utils.getColor(context,R.color.white));
        // When either value is empty, vitalValueLayout keeps whatever visibility the base binding
        // left.
        if(!guidanceObject.getVitalDisplyDate().isEmpty() && !guidanceObject.getVitalDisplyValue().isEmpty()) {
            guidanceViewHolder.vitalValueLayout.setVisibility(View.VISIBLE);
            guidanceViewHolder.valueTextView.setText(guidanceObject.getVitalDisplyValue());
            guidanceViewHolder.dateTxtView.setText(guidanceObject.getVitalDisplyDate());
        }

    }

}
