/*
 * Shows one tab per vital and keeps exactly one selected when the list is not empty. The selection
 * lives both in selectedPosition and in each model's selected flag; select updates both, rebinds
 * the tabs, scrolls to the picked one and calls the listener. The constructor already runs select,
 * so the listener hears of the first vital while the adapter is still being constructed.
 */
package com.prinevio.ichframework.vitalalert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.vitalalert.fragment.VitalsTabsViewFragment;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.List;

/**
 * The vitals as a strip of tabs. Picking a tab selects it and tells the listener; the tab named by
 * the key (or the first) is picked when the strip is shown.
 */
public class VitalTabsAdapter extends RecyclerView.Adapter<VitalTabsAdapter.TabViewHolder> {
    private final Context context;
    private final List<VitalsDataModel> vitals;
    private final VitalsTabsViewFragment.OnItemClick onItemClick;
    private final RecyclerView recyclerView;
    private int selectedPosition;

    public VitalTabsAdapter(Context context, List<VitalsDataModel> vitals, String key,
                            VitalsTabsViewFragment.OnItemClick onItemClick, RecyclerView recyclerView) {
        this.context = context;
        this.vitals = vitals;
        this.onItemClick = onItemClick;
        this.recyclerView = recyclerView;
        // The last vital whose key matches, ignoring case, wins; with no match selectedPosition
        // stays 0, so the first tab is picked.
        for (int i = 0; i < vitals.size(); i++) {
            if (vitals.get(i).getVital().equalsIgnoreCase(key)) {
                selectedPosition = i;
            }
        }
        // An empty list picks nothing and calls no listener, since select would read position 0.
        if (!vitals.isEmpty()) {
            select(selectedPosition);
        }
    }

    private void select(int position) {
        // Only the picked model ends with its selected flag true.
        for (int i = 0; i < vitals.size(); i++) {
            vitals.get(i).setSelected(i == position);
        }
        selectedPosition = position;
        // Every tab is rebound because both the old and the new tab change look.
        notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
        if (onItemClick != null) {
            onItemClick.onClick(vitals.get(position));
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.title.setText(vitals.get(position).getTitle());
        holder.title.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time, because the position it was bound with
            // can be stale after changes; NO_POSITION means the row is being removed.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                select(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vitals.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tabTitle);
        }
    }
}
