/*
 * Lists GetEventAppointmentModel items for the week view with the
 * excal_eventlist_item_provider_weekview layout. Rows are filled by CalendarUtils.bindView with
 * false, and taps go to the given AdapterView.OnItemClickListener with the view id, as in the
 * upcoming-list adapter. No sorting is done, so rows appear in the list's own order. The static
 * mContext set by the constructor is read by every ViewHolder it creates.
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

import java.util.ArrayList;

public class WeekViewEventListViewAdapterEx extends RecyclerView.Adapter<WeekViewEventListViewAdapterEx.ViewHolder> {

    /**
     * mContext is static so the static ViewHolder can reach it. The adapter built last sets
     * it for every holder of this class.
     */
    private static Context mContext;

    /**
     * Kept in the caller's order; unlike the upcoming-list adapter, nothing here sorts it.
     */
    ArrayList<GetEventAppointmentModel> cabinetDetailModelsList;
    private ArrayList<MediaInfoModel> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public WeekViewEventListViewAdapterEx(Context context, AdapterView.OnItemClickListener onItemClickListener, ArrayList<GetEventAppointmentModel> cabinetDetailModelsList) {
        mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public WeekViewEventListViewAdapterEx.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_eventlist_item_provider_weekview, parent, false);
        WeekViewEventListViewAdapterEx.ViewHolder vh = new WeekViewEventListViewAdapterEx.ViewHolder(view);
        // The static holder cannot see this adapter's field, so each new holder gets the listener
        // here.
        vh.itemClickListener = onItemClickListener;
        return vh;
    }

    @Override
    public void onBindViewHolder(WeekViewEventListViewAdapterEx.ViewHolder holder, int position) {
        // false here, against true in the upcoming-list adapter, for the same shared binding code.
        CalendarUtils.bindView(holder, position, cabinetDetailModelsList, false);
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
            // The week-view layout uses ids ending in 1, apart from txtDateTime.
            img = itemView.findViewById(R.id.imgEvent1);
            txtTitle = itemView.findViewById(R.id.txtTitle1);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTime = itemView.findViewById(R.id.txtTime1);
            txtAddCalendarEvent=itemView.findViewById(R.id.txtAddCalendarEvent1);
            // Visible only outside the doctor app; its click listener is set either way.
            if(!AppSharedPref.isDoctorApp(mContext)) {
                txtAddCalendarEvent.setVisibility(View.VISIBLE);
            }
            layout_view =itemView.findViewById(R.id.layout_view1);

            txtAddCalendarEvent.setOnClickListener(this);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The view id tells the add-event text from the row body; the position can be
            // NO_POSITION (-1) while an update is pending.
            itemClickListener.onItemClick(null, view, getAdapterPosition(), view.getId());
        }
    }

}
