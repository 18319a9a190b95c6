/*
 * Lists medication products found by a search for one medication name and reports the tapped row
 * to the search fragment. Each row shows the searched name on top and the product's prescribable
 * name beneath it. The fragment receives only the row position, so it has to index the same list
 * it handed to this adapter.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.SearchMedProduct;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationSearchFragment;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    Context mContext;
    /**
     * The searched name, shown unchanged on every row.
     */
    String medName;
    /**
     * Kept by reference, not copied, so getItemCount always reads the caller's list at its current
     * size.
     */
    ArrayList<SearchMedProduct> searchMedProducts;
    AddMedicationSearchFragment notifymanager;

    public SearchAdapter(Context mContext, ArrayList<SearchMedProduct> searchMedProducts, AddMedicationSearchFragment notifymanager,String medName) {
        this.mContext = mContext;
        this.searchMedProducts = searchMedProducts;
        this.notifymanager = notifymanager;
        this.medName=medName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex_medication_search_product_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String prescribable_name = searchMedProducts.get(position).getPrescribable_name();
        holder.medicationTextPill.setText(medName);
        holder.medicationTextStrength.setText(prescribable_name);
    }

    @Override
    public int getItemCount() {
        return searchMedProducts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView medicationTextPill, medicationTextStrength;
        public LinearLayout midLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            medicationTextPill = itemView.findViewById(R.id.medicationTextPill);
            medicationTextStrength = itemView.findViewById(R.id.medicationTextStrength);
            midLayout = itemView.findViewById(R.id.midLayout);

            midLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed on unchecked and can be NO_POSITION (-1) while the
                    // row is being removed or rebound.
                    notifymanager.sendSelectedProduct(getAdapterPosition());
                }
            });
        }
    }
}
