/*
 * Lists fixed section titles from a string array, and an optional count puts a badge on the final
 * row only. The two-argument constructor passes 0, so no badge appears.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbevan.patientapp.R;

/**
 * Rows of a profile section list, one title each. A badge count above 0 is shown on the last row
 * (the caregiver list's invitations).
 */
public class MyprofileAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final String[] mTitles;
    private final int mBadgeCount;

    public MyprofileAdapter(Context context, String[] titles) {
        this(context, titles, 0);
    }

    public MyprofileAdapter(Context context, String[] titles, int badgeCount) {
        mInflater = LayoutInflater.from(context);
        mTitles = titles;
        mBadgeCount = badgeCount;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mp_profile_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_profile_item)).setText(mTitles[position]);
        TextView badge = convertView.findViewById(R.id.tv_profile_badge);
        // With four titles and a count of 3, for example, only position 3 shows "3". A count of 0
        // or less hides every badge.
        if (mBadgeCount > 0 && position == mTitles.length - 1) {
            badge.setText(String.valueOf(mBadgeCount));
            badge.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden explicitly so that a recycled view that was the badge row does
            // not carry the number to another row.
            badge.setVisibility(View.GONE);
        }
        return convertView;
    }
}
