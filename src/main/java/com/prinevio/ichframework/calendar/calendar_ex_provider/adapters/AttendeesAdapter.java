/*
 * Shows the attendees chosen for an event as a removable list and reports each removal back to the
 * event screen. Each row shows the attendee's full name. Tapping a row's delete icon removes that
 * attendee from the backing list, redraws the list, and then asks the AddEventFragment to rebuild
 * its calendar contact list from the changed data.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.AttendeesModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.AddEventFragment;

import java.util.ArrayList;
import java.util.List;

public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.MyViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy, so a removal here also
     * changes the caller's list.
     */
    private List<AttendeesModel> mModelList;
    Context context;
    private AddEventFragment notifyManager;

    public AttendeesAdapter(ArrayList<AttendeesModel> modelList, Context context, AddEventFragment notifyManager) {
        this.mModelList = modelList;
        this.context = context;
        this.notifyManager = notifyManager;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtAttendeeName;
        private ImageView btnDelete;
        private View view;


        private MyViewHolder(View view) {
            super(view);
            this.view = view;
            txtAttendeeName = (TextView) view.findViewById(R.id.txtAttendeeName);
            btnDelete = (ImageView) view.findViewById(R.id.btnDelete);


            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while a row is being removed or laid
                    // out, so a tap at that moment is ignored rather than passed to remove(-1).
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mModelList.remove(position);
                    notifyDataSetChanged();
                    // Runs after the removal and redraw, so the fragment already sees the
                    // shortened list when it updates.
                    notifyManager.updateCalendarContactList();
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.excal_attendees_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AttendeesModel item = mModelList.get(position);
        holder.txtAttendeeName.setText(item.getFullName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return mModelList == null ? 0 : mModelList.size();
    }
}
