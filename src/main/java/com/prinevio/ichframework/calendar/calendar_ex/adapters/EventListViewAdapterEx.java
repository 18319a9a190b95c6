/*
 * Lists GetEventAppointmentModel items in start-time order. The constructor sorts the caller's
 * list in place, onBindViewHolder hands each row to CalendarUtils.bindView, and clicks go to the
 * AdapterView.OnItemClickListener given at construction. That listener receives a null parent, the
 * clicked view, the adapter position and the view's id, and the id tells the add-event text apart
 * from the row body. ViewHolder reads the static mContext, which the constructor sets before any
 * holder is created.
 */
package com.prinevio.ichframework.calendar.calendar_ex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.db.AppSharedPref;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListViewAdapterEx extends RecyclerView.Adapter<EventListViewAdapterEx.ViewHolder> {

    /**
     * mContext is static so the static ViewHolder can reach it. The adapter built last sets
     * it for every holder of this class.
     */
    private static Context mContext;

    /**
     * Held by reference and sorted in place, so the caller sees the new order too.
     */
    ArrayList<GetEventAppointmentModel> cabinetDetailModelsList;
    private ArrayList<MediaInfoModel> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public EventListViewAdapterEx(Context context, AdapterView.OnItemClickListener onItemClickListener, ArrayList<GetEventAppointmentModel> cabinetDetailModelsList) {
        mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;
        this.onItemClickListener = onItemClickListener;
        // Sorted once, by eventStart read with a literal 'Z'. A start string that does not parse
        // throws an IllegalArgumentException out of this constructor.
        Collections.sort(cabinetDetailModelsList, new Comparator<GetEventAppointmentModel>() {
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            @Override
            public int compare(GetEventAppointmentModel o1, GetEventAppointmentModel o2) {
                try {
                    return f.parse(o1.getEventStart()).compareTo(f.parse(o2.getEventStart()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }


    @Override
    public EventListViewAdapterEx.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_eventlist_item_upcoming, parent, false);
        EventListViewAdapterEx.ViewHolder vh = new EventListViewAdapterEx.ViewHolder(view);
        // The holder class is static and cannot reach this adapter's field, so the listener is
        // handed to each holder as it is created.
        vh.itemClickListener = onItemClickListener;
        return vh;
    }

    @Override
    public void onBindViewHolder(EventListViewAdapterEx.ViewHolder holder, int position) {
          // Passes true; the week-view adapter passes false for its rows.
          CalendarUtils.bindView(holder, position, cabinetDetailModelsList, true);

    }

    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView img;
        public TextView txtTitle;
        public TextView txtDateTime;
        public TextView txtTime;
        public TextView txtAddCalendarEvent;
        public RelativeLayout layout_view;
        private AdapterView.OnItemClickListener itemClickListener;
        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgEvent);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtAddCalendarEvent=itemView.findViewById(R.id.txtAddCalendarEvent);
            // Shown only when this is not the doctor app; otherwise it keeps the layout's own
            // visibility. Its click listener is attached either way.
            if(!AppSharedPref.isDoctorApp(mContext)) {
                txtAddCalendarEvent.setVisibility(View.VISIBLE);
            }
            layout_view =itemView.findViewById(R.id.layout_view);

            txtAddCalendarEvent.setOnClickListener(this);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) when the item was removed and the layout
            // has not yet been updated, and the listener gets that value as it is.
            itemClickListener.onItemClick(null, view, getAdapterPosition(), view.getId());
        }
    }

}
