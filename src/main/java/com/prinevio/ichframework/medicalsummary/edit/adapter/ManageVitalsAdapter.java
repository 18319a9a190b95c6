/*
 * Lists VitalsDataModel entries, each with its title and a switch that shows isActive. Turning a
 * switch leaves the model unchanged. It only reports the vital's key, the new state and the
 * holder's current adapter position to the ManageVitalsListener, which has to update the data. The
 * view holder caches the title and switch views, so binding only sets values.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.listener.ManageVitalsListener;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;

/**
 * The vitals with a switch each to track them or not.
 */
public class ManageVitalsAdapter extends RecyclerView.Adapter<ManageVitalsAdapter.VitalViewHolder> {
    private final Context context;
    private final ArrayList<VitalsDataModel> vitals;
    private final ManageVitalsListener listener;

    public ManageVitalsAdapter(Context context, ArrayList<VitalsDataModel> vitals, ManageVitalsListener listener) {
        this.context = context;
        this.vitals = vitals;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VitalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_manage_vital_item, parent, false);
        return new VitalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VitalViewHolder holder, int position) {
        VitalsDataModel vital = vitals.get(position);
        holder.title.setText(vital.getTitle());
        // The old listener is removed before setChecked, or a recycled holder would report its
        // previous vital to the listener when its switch is set to this vital's state.
        holder.activeSwitch.setOnCheckedChangeListener(null);
        holder.activeSwitch.setChecked(vital.isActive());
        // getAdapterPosition is read when the switch turns, not at bind time, so it reflects later
        // moves. It is RecyclerView.NO_POSITION (-1) if the item has been removed meanwhile.
        holder.activeSwitch.setOnCheckedChangeListener((button, isChecked) ->
                listener.activeVital(vital.getVital(), isChecked, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return vitals.size();
    }

    static class VitalViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final SwitchCompat activeSwitch;

        VitalViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vitalTitle);
            activeSwitch = itemView.findViewById(R.id.vitalSwitch);
        }
    }
}
