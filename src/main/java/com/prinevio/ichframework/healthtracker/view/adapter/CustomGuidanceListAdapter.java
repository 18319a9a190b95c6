/*
 * Supplies the context and the mixed guidance list to BaseGuidanceAdapter, which does all
 * inflating and binding.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;

import java.util.List;

public class CustomGuidanceListAdapter extends BaseGuidanceAdapter {
    public CustomGuidanceListAdapter(Context context, List<Object> guidanceList) {
        this.guidanceList = guidanceList;
        this.context = context;
    }

}
