/*
 * Lists the incoming medications in the platform's two-line list item, with the name above the
 * directions. The host sets one of two targets: setNotifyManager for the medication container, or
 * setNotifyManagerFromMEdicalSummary for the medical summary screen. A tap sends the medication's
 * id to whichever target is set, and the container is preferred when both are.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.medicalsummary.fragment.IncomingProviderMedicationFragment;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

/**
 * The medications the care team added: name and directions. Tapping one opens it for editing, in
 * the medication container when there is one, else from the medical summary.
 */
public class IncomingRecyclerViewAdapter extends RecyclerView.Adapter<IncomingRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<IncomingMedModel> mList;
    /**
     * Takes priority over mMedicalSummary when both are set.
     */
    private MyMedicationFragmentContainerNew mNotifyManager;
    private IncomingProviderMedicationFragment mMedicalSummary;

    public IncomingRecyclerViewAdapter(Context context, ArrayList<IncomingMedModel> list) {
        mContext = context;
        mList = list;
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew notifyManager) {
        mNotifyManager = notifyManager;
    }

    public void setNotifyManagerFromMEdicalSummary(IncomingProviderMedicationFragment fragment) {
        mMedicalSummary = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that the ViewHolder binds.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IncomingMedModel model = mList.get(position);
        holder.txtName.setText(model.getName());
        holder.txtDirections.setText(model.getDirections());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, so a tap after the list has shifted
                // still picks the row's current entry.
                String id = mList.get(holder.getAdapterPosition()).getId();
                // When neither target is set, a tap does nothing.
                if (mNotifyManager != null) {
                    mNotifyManager.itemViewEditClickListener(id);
                } else if (mMedicalSummary != null) {
                    mMedicalSummary.loadMedicationFragmentContainerNew(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which the adapter stores as given rather than
        // copying.
        return mList.size();
    }

    /**
     * Keeps the two text views of the platform layout so that binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtDirections;

        ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(android.R.id.text1);
            txtDirections = view.findViewById(android.R.id.text2);
        }
    }
}
