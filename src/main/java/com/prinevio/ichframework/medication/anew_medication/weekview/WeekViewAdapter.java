/*
 * Builds and draws one week strip for a RecyclerView: seven weekday header cells followed by seven
 * date cells, starting at the date passed in and running for the next six days. refreshDays fills
 * the shared dayString list, marking each date cell as today or as having an event from
 * eventsDateList. onBindViewHolder turns those flags into text colours and circle images. Tapping
 * a date cell moves the single selection flag to that cell, reports the tapped day to the
 * ScheduleFragment through weekViewDateClickListener, and redraws the whole list.
 */
package com.prinevio.ichframework.medication.anew_medication.weekview;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar_provider.weekview.beans.WeekData;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;
import com.prinevio.ichframework.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WeekViewAdapter extends RecyclerView.Adapter<WeekViewAdapter.ViewHolder> {

    private String datevalue, dayVal, weekDayVal, monthVal;
    /**
     * Dates that get an event dot; a date cell matches when its formatted date equals the
     * formatted form of one of these, and null or empty means no dots.
     */
    ArrayList<Date> eventsDateList;
    public GregorianCalendar pmonth; // working calendar used to build the visible week
    public List<WeekData> dayString;// weekday header cells followed by the date cells of the visible week
    /**
     * Set by refreshDays to the first and sixth-after day of the strip (offsets 0 and 6 from
     * selectedDate) and exposed through the getters below.
     */
    public GregorianCalendar visibleFirstDayOfCalendar, visibleLastDayOfCalendar;
    private Context mContext;

    private ArrayList<String> items;
    private GregorianCalendar selectedDate;
    /**
     * Looked up by yyyymmdd keys when an event cell is tapped; a null map turns off all tap
     * handling in the click listener.
     */
    HashMap<String, ArrayList<AddEventModel>> mapForDayView;
    ScheduleFragment notifyManager;
    private String curentDateString;
    /**
     * True after refreshDays and false after any tap, so onBindViewHolder can tell a rebuilt strip
     * from a redraw caused by a tap.
     */
    private boolean isRefresh;

    /**
     * Both selectedDate and pmonth are clones, so the caller's calendar is never moved, and
     * selectedDate stays the fixed anchor while pmonth is reused as scratch. Locale.setDefault
     * changes the default for the whole process, not only this adapter.
     */
    public WeekViewAdapter(Context context, GregorianCalendar monthCalendar, ArrayList<Date> eventsDateList, ScheduleFragment dayViewFragment, HashMap<String, ArrayList<AddEventModel>> mapForDayView) {
        this.eventsDateList = eventsDateList;
        dayString = new ArrayList<WeekData>();
        Locale.setDefault(Locale.US);
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = context;
        items = new ArrayList<>();
        curentDateString = ProviderDateUtil.getCurrentDate();
        this.pmonth = (GregorianCalendar) monthCalendar.clone();
        this.notifyManager = dayViewFragment;
        this.mapForDayView = mapForDayView;
        refreshDays();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekview_item_calendar, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Marks every entry whose formatted date matches; it does not clear earlier selections. The
     * header entry with the same date string is flagged too, but header binding never reads the
     * flag.
     */
    public void goToDateOfWeek(Date date) {
        try {
            for (WeekData data : dayString) {
                if (ProviderDateUtil.getFormattedDate(date).equalsIgnoreCase(data.getDateOfCalendar())) {
                    data.setSelected(true);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Except WeekViewAdapter", e.toString());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Positions 0 to 6 are header cells and 7 to 13 are date cells, in the order refreshDays
        // added them.
        WeekData data = dayString.get(position);
        String grid_val = data.getGridVal();
        String date_of_calendar = data.getDateOfCalendar();
        holder.dayView.setTag(Integer.toString(position));
        holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));
        // Fresh fill-parent params are attached and then read back, so the width and height set
        // below change the object the view actually uses.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        holder.dayView.setLayoutParams(rparams);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.dayView.getLayoutParams();
        holder.imgCircle.setVisibility(View.INVISIBLE);
        holder.imgCircleEvent.setVisibility(View.INVISIBLE);

        // Header cells are recognised only by their text being an English weekday abbreviation.
        // This holds because refreshDays builds them from the EEE format after forcing Locale.US.
        if (grid_val.equalsIgnoreCase("Sun") || grid_val.equalsIgnoreCase("Mon") || grid_val.equalsIgnoreCase("Tue")
                || grid_val.equalsIgnoreCase("Wed") || grid_val.equalsIgnoreCase("Thu") || grid_val.equalsIgnoreCase("Fri")
                || grid_val.equalsIgnoreCase("Sat")) {
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_99));
            // Header cells are made non-clickable, so the listener attached in ViewHolder does not
            // fire for them.
            holder.dayView.setClickable(false);
            holder.dayView.setFocusable(false);
            // Both branches use 100 by 30 dp, for example 200 by 60 px at a density of 2.0.
            param.width = getPixelsFromDPs(mContext, 100);
            param.height = getPixelsFromDPs(mContext, 30);
        } else {
            holder.dayView.setClickable(true);
            param.width = getPixelsFromDPs(mContext, 100);
            param.height = getPixelsFromDPs(mContext, 30);
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            if (data.isEvent()) {
                holder.imgCircleEvent.setVisibility(View.VISIBLE);
            } else {
                holder.imgCircle.setVisibility(View.INVISIBLE);
                holder.imgCircleEvent.setVisibility(View.INVISIBLE);
            }
            // Selection is checked before today, so a selected today cell gets the grey circle
            // instead of the blue one.
            if (data.isSelected()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (data.isToday()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_water_blue), android.graphics.PorterDuff.Mode.SRC_IN);
                if (Utils.isTablet(mContext)) {
                    if (isRefresh) {
                        Calendar calendar = Calendar.getInstance();
                        if (dayString.get(position).isEvent() && dayString.get(position).getDate() != null) {
                            calendar.setTime(dayString.get(position).getDate());
                            String date = ProviderDateUtil.yyyymmddDateFormat(calendar);
                            ArrayList<AddEventModel> eventModelList = mapForDayView.get(date);
                        }
                    }
                }
            }
            if (date_of_calendar.equalsIgnoreCase(curentDateString)) {
            }
        }
        holder.dayView.setLayoutParams(param);
        holder.dayView.setSingleLine(false);
        holder.dayView.setText(grid_val);

    }

    @Override
    public int getItemCount() {
        return dayString.size();
    }

    public GregorianCalendar getVisibleFirstDayOfCalendar() {
        return visibleFirstDayOfCalendar;
    }

    public GregorianCalendar getVisibleLastDayOfCalendar() {
        return visibleLastDayOfCalendar;
    }

    /**
     * The list is rebuilt from scratch, so selection flags set by taps or goToDateOfWeek are lost.
     * pmonth ends on the sixth day after selectedDate.
     */
    public void refreshDays() {
        isRefresh = true;
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        visibleFirstDayOfCalendar = (GregorianCalendar) pmonth.clone();
        visibleLastDayOfCalendar = (GregorianCalendar) pmonth.clone();

        // Keyed by the formatted date with insertion order kept, so iteration below follows the
        // seven days in calendar order; formatted dates that are equal would collapse into one
        // entry.
        LinkedHashMap<String, String> maximizeMapForDate = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> maximizeMapForDay = new LinkedHashMap<String, String>();
        for (int day = 0; day < 7; day++) {
            // pmonth is reset from selectedDate on each pass, so each offset is taken from the
            // anchor rather than added up. For example, an anchor of Sunday the 5th gives the 5th
            // through the 11th.
            pmonth.setTime(selectedDate.getTime());
            pmonth.add(Calendar.DATE, day);
            datevalue = ProviderDateUtil.getFormattedDate(pmonth.getTime());
            dayVal = ProviderDateUtil.getFormattedDaydd(pmonth.getTime());
            weekDayVal = ProviderDateUtil.getFormattedWeekEEE(pmonth.getTime());
            monthVal = ProviderDateUtil.getFormattedMonthMMM(pmonth.getTime());
            maximizeMapForDate.put(datevalue, dayVal);
            maximizeMapForDay.put(datevalue, weekDayVal);

            if (day == 0) {
                visibleFirstDayOfCalendar.setTime(pmonth.getTime()); // defines the first day of the visible week
            } else if (day == 6) {
                visibleLastDayOfCalendar.setTime(pmonth.getTime()); // defines the last day of the visible week
            }
        }
        // All seven header entries are added before any date entry, which fixes the 0–6 and 7–13
        // split that binding relies on.
        Set<String> setVall = maximizeMapForDay.keySet();
        for (String val : setVall) {
            WeekData data = new WeekData(maximizeMapForDay.get(val), val, false, null);
            dayString.add(data);
        }
        Set<String> setVal = maximizeMapForDate.keySet();
        for (String val : setVal) {
            WeekData data = new WeekData(maximizeMapForDate.get(val), val, false, null);
            // Today is taken at midnight and formatted the same way as val, so only the calendar
            // day decides the match.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (val.equalsIgnoreCase(ProviderDateUtil.getFormattedDate(calendar.getTime()))) {
                data.setToday(true);
            } else {
                data.setToday(false);
            }
            // Only the first matching event date is kept on the cell, and it is later used to
            // build the tap callback's calendar.
            if (eventsDateList != null && eventsDateList.size() > 0) {
                for (Date date : eventsDateList) {
                    if (ProviderDateUtil.getFormattedDate(date).equalsIgnoreCase(val)) {
                        data.setEvent(true);
                        data.setDate(date);
                        break;
                    }
                }
            }
            dayString.add(data);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        ImageView imgCircle, imgCircleEvent;

        public ViewHolder(View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.date);
            imgCircle = itemView.findViewById(R.id.imgCircle);
            imgCircleEvent = itemView.findViewById(R.id.imgCircleEvent);
            // One listener per holder; it reads getAdapterPosition at tap time, so it follows the
            // holder when it is rebound to a different cell.
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefresh = false;
                    if (mapForDayView != null) {
                        for (WeekData data : dayString) {
                            data.setSelected(false);
                        }
                        // Exactly one entry is left selected after the reset loop above, and
                        // notifyDataSetChanged at the end redraws every cell with the new state.
                        dayString.get(getAdapterPosition()).setSelected(true);
                        Calendar calendar = Calendar.getInstance();
                        // A cell with an event reports its stored event Date, which keeps that
                        // date's time of day.
                        if (dayString.get(getAdapterPosition()).isEvent() && dayString.get(getAdapterPosition()).getDate() != null) {
                            calendar.setTime(dayString.get(getAdapterPosition()).getDate());
                            String date = ProviderDateUtil.yyyymmddDateFormat(calendar);
                            ArrayList<AddEventModel> eventModelList = mapForDayView.get(date);
                            notifyManager.weekViewDateClickListener(calendar);
                        } else {
                            // A cell without an event parses its date string as dd/MM/yyyy. If
                            // parsing fails, the calendar keeps the current moment and the
                            // callback still runs.
                            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            try {
                                calendar.setTime(format.parse(dayString.get(getAdapterPosition()).getDateOfCalendar()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            WeekData data = dayString.get(getAdapterPosition());
                            String day = data.getGridVal();
                            String date = data.getDateOfCalendar();
                            if (Utils.isTablet(mContext)) {
                            }
                            notifyManager.weekViewDateClickListener(calendar);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Converts density-independent pixels to pixels and truncates toward zero through the int
     * cast; 30 dp at density 1.5 gives 45 px.
     */
    public static int getPixelsFromDPs(Context activity, int dps) {
        Resources r = activity.getResources();
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics()));
        return px;
    }
}
