/*
 * Drives a horizontal tab strip that tracks a single selected index and calls
 * TabsInterface.callTabsDetails on every selection. Selection starts empty, is set on first attach
 * or by selectMsDefault, and changes on taps. Each change redraws all tabs so that only the
 * selected title is marked.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.msinterface.TabsInterface;
import com.prinevio.ichframework.model.PatientTabsModel;

import java.util.List;

/**
 * The medical summary's module tabs. Picking a tab marks it selected and hands its key to the
 * TabsInterface; the first tab is picked when the strip is first shown.
 */
public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabViewHolder> {
    /**
     * Compared ignoring case, so a key such as PatientSummary also matches.
     */
    private static final String DEFAULT_TAB_KEY = "patientsummary";
    private final List<PatientTabsModel> tabsList;
    private final Context context;
    private final TabsInterface tabsInterface;
    /**
     * Stays NO_POSITION until a tab is picked, which onAttachedToRecyclerView uses to tell a first
     * showing from a later one.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TabsAdapter(List<PatientTabsModel> tabsList, Context context, TabsInterface tabsInterface) {
        this.tabsList = tabsList;
        this.context = context;
        this.tabsInterface = tabsInterface;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // If selectMsDefault has already run, or the adapter is attached a second time, the
        // current selection is kept and no extra callback is made.
        if (selectedPosition == RecyclerView.NO_POSITION && !tabsList.isEmpty()) {
            selectTab(0);
        }
    }

    /**
     * Picks the patient summary tab, or the first tab when there is none.
     */
    public void selectMsDefault() {
        // With keys vitals, PatientSummary, this picks index 1; with neither matching, index 0 is
        // picked, and an empty list picks nothing.
        for (int i = 0; i < tabsList.size(); i++) {
            if (DEFAULT_TAB_KEY.equalsIgnoreCase(tabsList.get(i).getKey())) {
                selectTab(i);
                return;
            }
        }
        if (!tabsList.isEmpty()) {
            selectTab(0);
        }
    }

    /**
     * Every pick calls the interface, including tapping the tab that is already selected.
     */
    private void selectTab(int position) {
        selectedPosition = position;
        // The whole strip is redrawn so that the previously selected title loses its selected
        // state as well.
        notifyDataSetChanged();
        tabsInterface.callTabsDetails(tabsList.get(position).getKey());
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.title.setText(tabsList.get(position).getTitle());
        // setSelected drives the title's selected look, and only the tab at selectedPosition gets
        // it.
        holder.title.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // A tap on a row that is being removed reports NO_POSITION and is ignored rather than
            // used as an index.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                selectTab(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabsList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tabTitle);
        }
    }
}
