/*
 * Binds a list of record names to a RecyclerView, one text row per name. Every row's tap goes to
 * the same listener callback, which receives nothing about the tapped row.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.msinterface.HealthRecordListener;

import java.util.List;

/**
 * The health records by name; tapping one asks the listener for its options.
 */
public class HealthRecordAdapter extends RecyclerView.Adapter<HealthRecordAdapter.RecordViewHolder> {
    private final List<String> healthRecords;
    private final HealthRecordListener listener;

    public HealthRecordAdapter(List<String> healthRecords, HealthRecordListener listener) {
        this.healthRecords = healthRecords;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context, with attachToRoot false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_text_list_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        holder.name.setText(healthRecords.get(position));
        // callOptionsPopup gets no position or name, so whichever row is tapped, the listener
        // cannot tell them apart.
        holder.itemView.setOnClickListener(v -> listener.callOptionsPopup());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached and never reads it.
        return healthRecords == null ? 0 : healthRecords.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.itemText);
        }
    }
}
