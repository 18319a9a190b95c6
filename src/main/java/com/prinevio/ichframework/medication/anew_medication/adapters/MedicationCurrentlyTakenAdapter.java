/*
 * Lists medication names from a shared list of EMRResponse items, each with a switch that shows
 * and sets the item's selected flag. Binding copies the flag into the switch, and toggling writes
 * it back into the item, so the caller reads the choices straight from its own list.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.EMRResponse;

import java.util.ArrayList;

public class MedicationCurrentlyTakenAdapter extends RecyclerView.Adapter<MedicationCurrentlyTakenAdapter.ViewHolder> {

    private final ArrayList<EMRResponse> mValues;
    private Context mContext;

    public MedicationCurrentlyTakenAdapter(ArrayList<EMRResponse> values, Context context) {
        this.mValues = values;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_currently_taken_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EMRResponse model = mValues.get(position);
        String medName = model.getMedication();

        // Name
        holder.txtMedName.setText(medName);


        // Both branches are needed because a recycled holder keeps the previous row's checked
        // state; setChecked also runs the constructor's listener when the state changes.
        if (model.isSelected()) {
            holder.switchReminder.setChecked(true);
        } else {
            holder.switchReminder.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        TextView txtMedName, txtNew;
        SwitchCompat switchReminder;
        int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            switchReminder = (SwitchCompat) itemView.findViewById(R.id.switchReminder);
            txtMedName = (TextView) itemView.findViewById(R.id.txtMedName);
            txtNew = (TextView) itemView.findViewById(R.id.txtNew);
            // The "new" label is hidden at creation and never shown by this adapter.
            txtNew.setVisibility(View.GONE);
            switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The new checked state is written to whichever item the holder shows at that
                    // moment.
                    mValues.get(getAdapterPosition()).setSelected(isChecked);
                }
            });
        }
    }
}
