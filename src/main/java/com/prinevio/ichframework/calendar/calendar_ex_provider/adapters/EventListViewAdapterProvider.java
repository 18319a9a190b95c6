/*
 * Lists event appointments newest first and forwards row taps to a listener supplied by the
 * caller. The constructor sorts the given list in place by parsed start time, and all row filling
 * is delegated to CalendarUtils.bindView. Each holder created by onCreateViewHolder gets the
 * adapter's listener, and a tap on a row's layout reports the row position and the tapped view's
 * id.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.adapters;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListViewAdapterProvider extends RecyclerView.Adapter<EventListViewAdapterProvider.ViewHolder> {

    /**
     * Each adapter keeps its own context and listener. The ViewHolder is given the listener of
     * the adapter that created it, so clicks go to that adapter's listener.
     */
    private Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Sorted in place by the constructor, so the caller's own list is reordered as well.
     */
    ArrayList<GetEventAppointmentModel> cabinetDetailModelsList;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView txtTitle, txtDateTime, txtTime;
        public RelativeLayout layout_view;
        private AdapterView.OnItemClickListener itemClickListener;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.imgEvent);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtDateTime = (TextView) v.findViewById(R.id.txtDateTime);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            layout_view = (RelativeLayout) v.findViewById(R.id.layout_view);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The AdapterView argument is null because a RecyclerView is not an AdapterView; the
            // listener gets the tapped view, its position and its id.
            itemClickListener.onItemClick(null, v,
                    getAdapterPosition(), v.getId());
        }
    }

    public EventListViewAdapterProvider(Context context, AdapterView.OnItemClickListener clickListener,
                                        ArrayList<GetEventAppointmentModel> itemsList) {
        mContext = context;
        this.cabinetDetailModelsList = itemsList;
        onItemClickListener = clickListener;

        // Sort events by start time, newest first
        Collections.sort(cabinetDetailModelsList, new Comparator<GetEventAppointmentModel>() {
            // The T and Z are quoted literals, so every start string must have this exact shape,
            // milliseconds included, and is read in the device's default time zone.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            @Override
            public int compare(GetEventAppointmentModel cm1, GetEventAppointmentModel cm2) {
                try {
                    // Arguments are compared in reverse (cm2 against cm1), so an event that starts
                    // later sorts ahead of one that starts earlier.
                    return f.parse(cm2.getEventStart()).compareTo(f.parse(cm1.getEventStart()));
                } catch (ParseException e) {
                    // One start string that fails to parse makes the whole sort, and so the
                    // constructor, throw IllegalArgumentException.
                    throw new IllegalArgumentException(e);
                }
            }

        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventListViewAdapterProvider.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_eventlist_item_provider, parent, false);
        EventListViewAdapterProvider.ViewHolder vh = new EventListViewAdapterProvider.ViewHolder(v);
        // The holder's onClick calls this listener, so it must be set before the row can be
        // tapped.
        vh.itemClickListener = onItemClickListener;
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // All row content is filled by CalendarUtils.bindView; this adapter passes true as its
        // last argument, where the week view adapter passes false.
        CalendarUtils.bindView(holder, position, cabinetDetailModelsList, true);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Expects a non-null list; the constructor already sorts it, so null would fail there
        // first.
        return cabinetDetailModelsList.size();
    }
}
