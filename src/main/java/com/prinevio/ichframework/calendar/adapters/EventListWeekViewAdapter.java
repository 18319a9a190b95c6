/*
 * Shows calendar events in a RecyclerView, one row per CalendarEventModel with an icon, title,
 * date and time. The constructor sorts the caller's list in place by start timestamp, once.
 * onBindViewHolder then reads each row by position, formats its start string through DateUtils,
 * and picks the icon by mapping the event type through returnResourceForEventType to an index into
 * filter_images_selected. That mapping method is public and static, so it can be called without an
 * adapter instance.
 */
package com.prinevio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.CalendarEventListFragment;
import com.prinevio.ichframework.calendar.model.CalendarEventModel;
import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListWeekViewAdapter extends RecyclerView.Adapter<EventListWeekViewAdapter.ViewHolder>
{

    /**
     * Static, so all instances share one value, and each constructor call overwrites it.
     */
    private static Context mContext;

    /**
     * Held by reference, so the in-place sort in the constructor also reorders the caller's list.
     */
    ArrayList<CalendarEventModel> cabinetDetailModelsList;
    private ArrayList<MediaInfoModel> list;
    /**
     * Icons read by the index from returnResourceForEventType, so the order here must match that
     * method: 20 entries, 0 through 19, where 15 is the fallback for unknown types and 19 is used
     * for chemotherapy.
     */
    public static final Integer[] filter_images_selected = {R.drawable.mycal_clinical_study,
            R.drawable.mycal_contact_other,
            R.drawable.mycal_counseling, R.drawable.mycal_scans,
            R.drawable.mycal_appointment,
            R.drawable.mycal_educational_active, R.drawable.mycal_exercise,
            R.drawable.mycal_home_visit, R.drawable.mycal_labwork,
            R.drawable.mycal_socal_ent_active, R.drawable.mycal_physicaltherapy,
            R.drawable.mycal_trip_active, R.drawable.mycal_treatregiment,
            R.drawable.mycal_video, R.drawable.mycal_wellness_active,
            R.drawable.mycal_misc_active, R.drawable.mycal_medication,
            R.drawable.mycal_creative_active, R.drawable.mycal_spiritual_active,
            R.drawable.mycal_chemotherapy_active};

    public EventListWeekViewAdapter(Context context,  ArrayList<CalendarEventModel> cabinetDetailModelsList)
    {
        mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;

        // The list is sorted once, here; items added or changed later keep whatever order the
        // caller gives them.
        Collections.sort(cabinetDetailModelsList, new Comparator<CalendarEventModel>()
        {
            // The quoted 'Z' is matched as plain text, so the timestamp is read in this format's
            // default time zone. One instance serves the whole sort and is used only inside this
            // call.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            @Override
            public int compare(CalendarEventModel o1, CalendarEventModel o2)
            {
                try
                {
                    return f.parse(o1.getStart()).compareTo(f.parse(o2.getStart()));
                }
                catch (ParseException e)
                {
                    // compare cannot throw a checked exception, so a start string that does not
                    // parse is wrapped and thrown; the sort stops and the exception leaves the
                    // constructor.
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }

    @Override
    public EventListWeekViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calnew_eventlist_item_provider, parent, false);
        EventListWeekViewAdapter.ViewHolder vh = new EventListWeekViewAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(EventListWeekViewAdapter.ViewHolder holder, int position)
    {
        ImageView img = holder.img;
        CustomFontTextView txtDateTime = holder.txtDateTime;
        CustomFontTextView txtTitle = holder.txtTitle;

        // Positions refer to the sorted order set in the constructor.
        CalendarEventModel model = cabinetDetailModelsList.get(position);
        String eventtype = model.getType();
        String eventTitle = model.getTitle();

        String datetime;
        String time;
        // getAllDay is compared as the text "true". In both cases datetime is the medium date and
        // time is the clock time, both taken from the start string.
        if(model.getAllDay().equals("true"))
        {
            datetime = DateUtils.getMediumDateFormat(model.getStart());
            time = DateUtils.getTimeStringFromServerFormat(model.getStart());
        }
        else
        {
            datetime = DateUtils.getMediumDateFormat(model.getStart());
            time = DateUtils.getTimeStringFromServerFormat(model.getStart());
        }

        holder.txtTime.setText(time);

        // For example, type "Labs" gives index 8, so the row shows the eighth-position lab icon.
        int resourceIndex = returnResourceForEventType(eventtype);
        Integer resdRes = filter_images_selected[resourceIndex];
        img.setImageResource(resdRes);
        txtDateTime.setText(datetime);
        txtTitle.setText(eventTitle);
    }

    @Override
    public int getItemCount()
    {
        return cabinetDetailModelsList.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView img;
        public CustomFontTextView txtTitle;
        public CustomFontTextView txtDateTime;

        public CustomFontTextView txtTime;

        public ViewHolder(View itemView)
        {
            super(itemView);

            img = itemView.findViewById(R.id.imgEvent);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTime = itemView.findViewById(R.id.txtTime);
        }

    }

    /**
     * Matches evType without regard to case against fixed names, and the first match wins. For
     * example, "LABS" gives 8, and "scans" gives 3, the same as diagnosticRadiologyScan. A name
     * not in the fixed set is looked up in CalendarEventListFragment.typeLookupList, and its
     * position there is used when that list is non-null and contains it. Anything else gets 15,
     * the same value as miscellaneousOther.
     */
    public static int returnResourceForEventType(String evType)
    {
        int resourceIndex = 15;
        if ("clinicalStudy".equalsIgnoreCase(evType))
        {
            resourceIndex=0;
        }
        else if("contactOther".equalsIgnoreCase(evType))
        {
            resourceIndex = 1;
        }
        else if("counseling".equalsIgnoreCase(evType))
        {
            resourceIndex = 2;
        }
        else if("diagnosticRadiologyScan".equalsIgnoreCase(evType))
        {
            resourceIndex = 3;
        }
        else if("doctorVisit".equalsIgnoreCase(evType))
        {
            resourceIndex = 4;
        }
        else if("educationCoaching".equalsIgnoreCase(evType))
        {
            resourceIndex = 5;
        }
        else if("exercise".equalsIgnoreCase(evType))
        {
            resourceIndex = 6;
        }
        else if("homeVisit".equalsIgnoreCase(evType))
        {
            resourceIndex = 7;
        }
        else if("labs".equalsIgnoreCase(evType))
        {
            resourceIndex = 8;
        }
        else if("social".equalsIgnoreCase(evType))
        {
            resourceIndex = 9;
        }
        else if("therapyRehab".equalsIgnoreCase(evType))
        {
            resourceIndex = 10;
        }
        else if("travelAway".equalsIgnoreCase(evType))
        {
            resourceIndex = 11;
        }
        else if("treatment".equalsIgnoreCase(evType))
        {
            resourceIndex = 12;
        }
        else if("videoVisit".equalsIgnoreCase(evType))
        {
            resourceIndex = 13;
        }
        else if("wellness".equalsIgnoreCase(evType))
        {
            resourceIndex = 14;
        }
        else if("miscellaneousOther".equalsIgnoreCase(evType))
        {
            resourceIndex = 15;
        }
        else if ("chemotherapy".equalsIgnoreCase(evType))
        {
            resourceIndex = 19;
        }
        else if ("scans".equalsIgnoreCase(evType))
        {
            resourceIndex = 3;
        }
        else if (CalendarEventListFragment.typeLookupList != null && CalendarEventListFragment.typeLookupList.indexOf(evType) != -1)
            resourceIndex = CalendarEventListFragment.typeLookupList.indexOf(evType);
        else
        {
            resourceIndex = 15;
        }
        // The result is used as an array index, so a caller gets a value from the fixed set above
        // or a typeLookupList position.
        return resourceIndex;
    }
}
