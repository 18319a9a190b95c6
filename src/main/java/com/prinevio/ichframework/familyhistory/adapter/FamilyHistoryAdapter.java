/*
 * Shows FamilyMemberModel entries in a ListView, one ms_text_list_item row each: the member's name
 * as the title and their conditions as a comma-joined subtitle. The array is kept as given, so
 * getCount and getView read its current contents, and it must not be null.
 */
package com.prinevio.ichframework.familyhistory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;

/**
 * The family members, each with their conditions.
 */
public class FamilyHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final FamilyMemberModel[] members;

    public FamilyHistoryAdapter(Context context, FamilyMemberModel[] members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.length;
    }

    @Override
    public Object getItem(int position) {
        return members[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Otherwise the recycled row's
        // texts are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_text_list_item, parent, false);
        }
        FamilyMemberModel member = members[position];
        ((TextView) convertView.findViewById(R.id.itemText)).setText(member.getFamilyMember());
        TextView conditions = convertView.findViewById(R.id.itemSubText);
        // Set visible on every bind, even when the condition text will be empty.
        conditions.setVisibility(View.VISIBLE);
        // Example: conditions ["Asthma", "Diabetes"] show "Asthma, Diabetes"; a null list shows
        // empty text.
        conditions.setText(member.getChronicConditions() == null ? "" : TextUtils.join(", ", member.getChronicConditions()));
        return convertView;
    }
}
