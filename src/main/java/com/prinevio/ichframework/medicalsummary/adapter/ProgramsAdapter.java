/*
 * Shows programs as checkboxes and records which row indexes are ticked. getProgramsList maps
 * those indexes back onto the current list when it is called.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.Programs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A grid of programs to tick; getProgramsList gives the ticked ones in list order.
 */
public class ProgramsAdapter extends BaseAdapter {
    private final Context context;
    private final List<Programs> programs;
    /**
     * Holds row indexes, not Programs objects, so if the list is reordered or shrunk the ticks
     * stay on the same indexes.
     */
    private final Set<Integer> checked = new HashSet<>();

    public ProgramsAdapter(Context context, List<Programs> programs) {
        this.context = context;
        this.programs = programs;
    }

    public List<Programs> getProgramsList() {
        List<Programs> selected = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            // Walking the list, not the set, gives list order: for programs A, B, C ticked in the
            // order C then A, the result is A, C.
            if (checked.contains(i)) {
                selected.add(programs.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_list_item, parent, false);
        }
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        // Clearing the old listener first keeps setChecked on a recycled row from adding or
        // removing the index of the row it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(programs.get(position).getName());
        checkBox.setChecked(checked.contains(position));
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                checked.add(position);
            } else {
                // Set has no remove-by-index method, so the int is boxed and that index value
                // itself is removed.
                checked.remove(position);
            }
        });
        return convertView;
    }
}
