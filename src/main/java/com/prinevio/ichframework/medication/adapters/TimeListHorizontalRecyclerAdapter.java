/*
 * Backs the hour grid of the food-instruction step, with one TextView cell per TimeModel. Tapping
 * a cell flips that model's isEnable in place and redraws the grid, so the caller's list itself
 * records which hours are chosen.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.TimeModel;

import java.util.ArrayList;

/**
 * The hour grid of the legacy wizard's food-instruction step: one cell per hour, tapped to set or
 * clear a dose at that hour (TimeModel.isEnable). A set hour is filled with the app colour.
 */
public class TimeListHorizontalRecyclerAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<TimeModel> mTimes;

    public TimeListHorizontalRecyclerAdapter(Context context, ArrayList<TimeModel> times) {
        mContext = context;
        mTimes = times;
    }

    @Override
    public int getCount() {
        return mTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The views this adapter creates are the TextViews built below, so the cast holds for any
        // view it recycles.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            // Converts 40dp to pixels; for example, a density of 2.0 gives 80 px, and the cast
            // drops any fraction.
            int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        final TimeModel time = mTimes.get(position);
        cell.setText(time.getTime());
        // Selected state and colours are set on every bind, because a recycled cell still shows
        // the look of the hour it held last.
        cell.setSelected(time.isEnable());
        cell.setBackgroundColor(ContextCompat.getColor(mContext, time.isEnable() ? R.color.app_color : R.color.white));
        cell.setTextColor(ContextCompat.getColor(mContext, time.isEnable() ? R.color.white : R.color.black_33));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time.setIsEnable(!time.isEnable());
                // Redraws every cell so the toggled cell picks up its new colours.
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
