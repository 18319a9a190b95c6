/*
 * Shows YearNameModel items as tappable text cells whose look follows each model's selected flag.
 * A tap flips the flag on the model itself, restyles that cell at once, and calls updateText on
 * the RecurringEventFragment so it can react. Nothing clears the other items, so any number of
 * cells can be selected together.
 */
package com.prinevio.ichframework.calendar.calendar_ex.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.YearNameModel;
import com.prinevio.ichframework.calendar.calendar_ex.view.RecurringEventFragment;

import java.util.List;

public class DateNameAdapter extends RecyclerView.Adapter<DateNameAdapter.MyViewHolder> {
    /**
     * Held by reference; selection state lives in these models, so it survives recycling and
     * rebinding.
     */
    private List<YearNameModel> mModelList ;
    Context context;
     private RecurringEventFragment notifyManager;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View view;
        private MyViewHolder(View v) {
            super(v);
            this.view = v;
            textView =  v.findViewById(R.id.text_view);
        }
    }

    public DateNameAdapter(List<YearNameModel> modelList, Context mcontext, RecurringEventFragment notifyManager) {
        this.mModelList = modelList;
         this.context = mcontext ;
        this.notifyManager = notifyManager ;
    }

    @Override
    public DateNameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_date_name_item, parent, false);
        return new DateNameAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        YearNameModel model = mModelList.get(position);

        holder.textView.setText(model.getText());

        // Both states are set explicitly: a recycled holder may still carry the previous item's
        // background and colour.
        holder.textView.setBackground(model.isSelected() ? context.getDrawable(R.drawable.excal_circle_blue):null);
        holder.textView.setTextColor(model.isSelected() ? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.black_11));


        // Each bind installs a new listener, replacing the old one, so the captured model is
        // always the item now shown in this holder.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  model.setSelected(!model.isSelected());
                holder.textView.setBackground(model.isSelected() ? context.getDrawable(R.drawable.excal_circle_blue):null);
                holder.textView.setTextColor(model.isSelected() ? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.black_11));
                // Called after the flag and style change, so the fragment sees the new selection.
                notifyManager.updateText();
             }
        });

    }



    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never reached with it.
        if(mModelList == null) {
            return 0;
        }
        return mModelList.size();
    }


}
