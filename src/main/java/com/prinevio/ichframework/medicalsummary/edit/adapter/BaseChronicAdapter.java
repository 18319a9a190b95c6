/*
 * Backs a list or grid of check boxes with the caller's own LookupModel list, which is kept as is
 * and not copied. Each row shows one entry's name and ticked state, and a click writes the new
 * state straight into that entry, so the caller reads the picks from its own objects. Subclasses
 * can react to each click through onSelectionChanged. notifyDataSetChanged after every click
 * redraws all rows, which single-choice mode needs to show the boxes it cleared.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * A grid of conditions to tick. Ticking sets the LookupModel's selection, so the caller reads the
 * choice back from its own list. With singleChoice, ticking one clears the others.
 */
public class BaseChronicAdapter extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<LookupModel> chronicModel;
    /**
     * When true, a click that ticks an entry first clears every entry in the list.
     */
    private final boolean singleChoice;

    public BaseChronicAdapter(Context context, ArrayList<LookupModel> chronicModel, boolean singleChoice) {
        this.context = context;
        this.chronicModel = chronicModel;
        this.singleChoice = singleChoice;
    }

    @Override
    public int getCount() {
        return chronicModel.size();
    }

    @Override
    public Object getItem(int position) {
        return chronicModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_list_item, parent, false);
        }
        final LookupModel model = chronicModel.get(position);
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        checkBox.setText(model.getName());
        checkBox.setChecked(model.isSelected());
        // The listener is set again on every bind, so a recycled view acts on the entry it now
        // shows and not on the one it showed before.
        checkBox.setOnClickListener(v -> {
            boolean checked = ((CheckBox) v).isChecked();
            // Example: A is ticked and a click ticks B, so the loop clears A and B, then B is set
            // back to true. A click that unticks a box clears only that one entry.
            if (singleChoice && checked) {
                for (LookupModel other : chronicModel) {
                    other.setIsSelected(false);
                }
            }
            model.setIsSelected(checked);
            onSelectionChanged(model);
            notifyDataSetChanged();
        });
        return convertView;
    }

    /**
     * Called after a condition was ticked or cleared.
     */
    protected void onSelectionChanged(LookupModel model) {
    }
}
