package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;

/**
 * A row of the plan-of-care tree: its title, the expand arrow and the add button.
 */
public class PlanOfCareBaseViewHolder extends RecyclerView.ViewHolder {

    public final View mView;
    public final Context ctx;
    public View rowView;
    public final ImageView imgExpand;
    public final ImageView imgAdd;
    public final TextView txtViewTitle;

    public PlanOfCareBaseViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        ctx = itemView.getContext();
        imgExpand = itemView.findViewById(R.id.imgExpand);
        imgAdd = itemView.findViewById(R.id.imgAdd);
        txtViewTitle = itemView.findViewById(R.id.txtViewTitle);
    }

    /**
     * The arrow points down while the row is open, right while it is closed.
     */
    public void rotateIcon(ImageView icon, boolean isExpanded) {
        if (icon != null) {
            icon.setRotation(isExpanded ? 90f : 0f);
        }
    }

    public void setBinding(PocCareplanRowNewBinding binding) {
    }
}
