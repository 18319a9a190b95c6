/*
 * Lists event appointments for a week view and forwards taps to a listener supplied by the caller,
 * keeping events in the order they were given. Rows are filled by CalendarUtils.bindView and then
 * the event icon is tinted. Each row has two tap targets, the whole row and an add-to-calendar
 * label, and both report to the same listener with the tapped view's id, so the listener tells
 * them apart by id.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.db.AppSharedPref;

import java.util.ArrayList;

public class WeekViewEventListViewAdapterProvider extends RecyclerView.Adapter<WeekViewEventListViewAdapterProvider.ViewHolder> {

    /**
     * Held per adapter instance. Each holder receives this adapter's listener when it is created.
     */
    private Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;
    ArrayList<GetEventAppointmentModel> cabinetDetailModelsList;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView txtTitle, txtDateTime, txtTime, txtAddCalendarEvent;
        public RelativeLayout layout_view;
        private AdapterView.OnItemClickListener itemClickListener;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.imgEvent1);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle1);
            txtDateTime = (TextView) v.findViewById(R.id.txtDateTime);
            txtTime = (TextView) v.findViewById(R.id.txtTime1);
            txtAddCalendarEvent = (TextView) v.findViewById(R.id.txtAddCalendarEvent1);
            // The add-event label is only ever made visible here, when isDoctorApp is false;
            // otherwise it keeps whatever visibility the layout gives it.
            if (!AppSharedPref.isDoctorApp(v.getContext())) {
                txtAddCalendarEvent.setVisibility(View.VISIBLE);
            }
            layout_view = (RelativeLayout) v.findViewById(R.id.layout_view1);
            // Both views share this holder as click handler, so one onClick serves the label and
            // the row.
            txtAddCalendarEvent.setOnClickListener(this);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // v.getId() is the id of the label or the row layout, which is how the listener
            // decides between adding an event and opening it.
            itemClickListener.onItemClick(null, v,
                    getAdapterPosition(), v.getId());
        }
    }

    public WeekViewEventListViewAdapterProvider(Context context, AdapterView.OnItemClickListener clickListener,
                                                ArrayList<GetEventAppointmentModel> itemsList) {
        mContext = context;
        // Unlike the event list adapter, nothing is sorted here: rows follow the list's own order.
        this.cabinetDetailModelsList = itemsList;
        onItemClickListener = clickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public WeekViewEventListViewAdapterProvider.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_eventlist_item_provider_weekview, parent, false);
        WeekViewEventListViewAdapterProvider.ViewHolder vh = new WeekViewEventListViewAdapterProvider.ViewHolder(v);
        // Set right after creation because the holder's onClick calls it without a null check.
        vh.itemClickListener = onItemClickListener;
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CalendarUtils.bindView(holder, position, cabinetDetailModelsList, false);
        // Runs after bindView, so this gray tint is what shows; SRC_IN paints the color only where
        // the icon has pixels, keeping its shape.
        holder.img.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.SRC_IN);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }
}
