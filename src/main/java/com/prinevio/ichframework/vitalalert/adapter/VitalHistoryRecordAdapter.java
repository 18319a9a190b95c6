/*
 * Lists a vital's readings in a RecyclerView, one ms_vital_history_item row each. setData swaps in
 * the readings and the vital's title and rebinds every row. Whether rows are dimmed depends only
 * on the isActive flag given at construction.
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
import com.prinevio.ichframework.vitalalert.model.VitalHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings of a vital: value with unit, date and status. Readings of a vital no longer
 * tracked are shown dimmed.
 */
public class VitalHistoryRecordAdapter extends RecyclerView.Adapter<VitalHistoryRecordAdapter.HistoryViewHolder> {
    private final Context context;
    private final boolean isActive;
    /**
     * Empty until setData is called, so the list shows no rows before then.
     */
    private List<VitalHistory> historyList = new ArrayList<>();
    private String title;

    public VitalHistoryRecordAdapter(Context context, boolean isActive) {
        this.context = context;
        this.isActive = isActive;
    }

    /**
     * The list is kept as given, and notifyDataSetChanged rebinds every row.
     */
    public void setData(List<VitalHistory> historyList, String title) {
        this.historyList = historyList;
        this.title = title;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_vital_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        VitalHistory history = historyList.get(position);
        // Value and unit are joined by one space, e.g. "120" and "mmHg" give "120 mmHg".
        holder.value.setText(history.getValue() + " " + history.getUnit());
        holder.date.setText(history.getDate());
        holder.status.setText(history.getStatus());
        // Every row gets the same content description, the vital's title.
        holder.itemView.setContentDescription(title);
        // Readings of an inactive vital are drawn at half opacity.
        holder.itemView.setAlpha(isActive ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView value;
        final TextView date;
        final TextView status;

        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.historyValue);
            date = itemView.findViewById(R.id.historyDate);
            status = itemView.findViewById(R.id.historyStatus);
        }
    }
}
