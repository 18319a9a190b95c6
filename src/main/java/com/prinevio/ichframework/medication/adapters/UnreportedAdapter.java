/*
 * Backs a list view with the doses it is given: getView reuses or inflates the platform's two-line
 * row and fills it from the model at that position, with the due time passed through
 * DateUtils.getDateTimeInShortFormat.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.medication.model.UnreportedMedModel;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;

/**
 * The legacy unreported doses: one row each, the medication's name over the time it was due.
 */
public class UnreportedAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<UnreportedMedModel> mList;

    public UnreportedAdapter(Context context, ArrayList<UnreportedMedModel> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a given list
        // is kept by reference, so later changes to it show after notifyDataSetChanged.
        mList = list == null ? new ArrayList<UnreportedMedModel>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it is not stable when the list changes order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates without attaching to the parent, as an adapter row must; a recycled row is
        // refilled below, so every field is set again on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        UnreportedMedModel model = mList.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(model.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(DateUtils.getDateTimeInShortFormat(model.getMissedDate()));
        return view;
    }
}
