/*
 * Renders ReminderModel entries as a name and a time, and passes taps and long presses on the time
 * back to a listener as row indexes. The listener does the edit or removal and must notify this
 * adapter, because the list is shared and the adapter is never told of changes on its own.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.ReminderModel;

import java.util.List;

/**
 * The reminder time windows of a notification setting: tapping a window's time asks for a new
 * one, a long press clears it.
 */
public class MsReminderListAdapter extends RecyclerView.Adapter<MsReminderListAdapter.ReminderViewHolder> {
    private final List<ReminderModel> reminders;
    private final ReminderListListener listener;

    public MsReminderListAdapter(List<ReminderModel> reminders, ReminderListListener listener) {
        this.reminders = reminders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_reminder_list_item, parent, false);
        return new ReminderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderViewHolder holder, int position) {
        ReminderModel reminder = reminders.get(position);
        holder.name.setText(reminder.getTitle());
        holder.time.setText(reminder.getTime());
        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after rows move. It can be RecyclerView.NO_POSITION (-1) while a row is being
        // removed, and it is passed on as is.
        holder.time.setOnClickListener(v -> listener.onTimeWindowClick(holder.getAdapterPosition()));
        holder.time.setOnLongClickListener(v -> {
            listener.onTimeWindowDelete(holder.getAdapterPosition());
            // Returning true consumes the long press, so a short click is not also fired after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters here, a null list is not handled, so a non-null list is
        // expected.
        return reminders.size();
    }

    static class ReminderViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        ReminderViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_notification_name);
            time = itemView.findViewById(R.id.tv_reminder_selected_time);
        }
    }

    public interface ReminderListListener {
        void onTimeWindowClick(int position);

        void onTimeWindowDelete(int position);

        /**
         * Not called anywhere in this adapter; it is left for other owners of the listener.
         */
        void onDaySelected();
    }
}
