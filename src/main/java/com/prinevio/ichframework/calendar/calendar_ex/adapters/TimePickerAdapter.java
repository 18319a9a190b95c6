/*
 * Presents TimepickerModel values as a list in which one row, selectedItem, is marked as the
 * view's selected state and can be moved by tapping or by D-pad up and down keys. Text colour
 * follows a separate flag, each model's isSelected, which this adapter only reads. Moving
 * selectedItem always calls notifyItemChanged for the old row and the new row, so both rebind with
 * the right state.
 */
package com.prinevio.ichframework.calendar.calendar_ex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.TimepickerModel;

import java.util.ArrayList;

public class TimePickerAdapter extends RecyclerView.Adapter<TimePickerAdapter.ViewHolder> {

    ArrayList<TimepickerModel> cabinetDetailModelsList;
    private Context mContext;
    /**
     * Index of the row marked selected; it starts at 0 whether or not the list has any items.
     */
    int selectedItem = 0;

    public TimePickerAdapter(Context context, ArrayList<TimepickerModel> cabinetDetailModelsList) {
        mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;

    }

    @Override
    public TimePickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timepicker_item, parent, false);
        TimePickerAdapter.ViewHolder vh = new TimePickerAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TimePickerAdapter.ViewHolder holder, int position) {

        // Set on every bind, so a recycled row drops a stale selected state.
        holder.itemView.setSelected(selectedItem == position);

        TextView txtTitle = holder.txtTitle;

        // Colour comes from the model's own flag, not from selectedItem, so the two can point at
        // different rows.
        if (cabinetDetailModelsList.get(position).isSelected()) {
            txtTitle.setTextColor(Color.parseColor("#29afc2"));
        } else {
            txtTitle.setTextColor(Color.parseColor("#646663"));
        }

        // "am" and "pm" in any case are shown upper-case; other values are shown unchanged, for
        // example "pm" becomes "PM" and "07" stays "07".
        txtTitle.setText(cabinetDetailModelsList.get(position).getValue().equalsIgnoreCase("am") ? "AM" : cabinetDetailModelsList.get(position).getValue().equalsIgnoreCase("pm") ? "PM" : cabinetDetailModelsList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only key-down presses of D-pad down and up are consumed; any other key returns false so
        // normal handling continues.
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Move selection down.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return tryMoveSelection(layoutManager, +1);
                    }
                    // Move selection up.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return tryMoveSelection(layoutManager, -1);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Moves only inside 0 to getItemCount() - 1. For example, from row 0 with direction -1 the
     * target is -1, nothing changes and false is returned, so the key press is not consumed.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        int tryFocusItem = selectedItem + direction;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            // The old row is notified before the index changes so it rebinds as unselected; the
            // new row is notified after.
            notifyItemChanged(selectedItem);
            selectedItem = tryFocusItem;
            notifyItemChanged(selectedItem);
            lm.scrollToPosition(selectedItem);
            return true;
        }

        return false;
    }


    /**
     * Not static, so the click listener can update the adapter's selectedItem and call
     * notifyItemChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;


        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(selectedItem);
                    // Uses the layout position, the row the user actually tapped on screen.
                    selectedItem = getLayoutPosition();
                    notifyItemChanged(selectedItem);
                }
            });
        }

    }
}
