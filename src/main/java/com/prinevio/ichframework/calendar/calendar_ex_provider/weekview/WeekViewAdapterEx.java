/*
 * Shows one week as a seven-column grid: seven weekday-header cells followed by seven date cells,
 * starting from the calendar passed in. refreshDays builds the list of WeekData items and marks
 * each date cell as today or as having an event. onBindViewHolder turns those flags into text
 * colours and circle markers. A tap on a date cell moves the single selection there and asks
 * CalendarMainFragmentEx for that day's detail, passing the day's events looked up in
 * mapForDayView by a yyyyMMdd-style key. On a tablet, binding today's cell after a refresh also
 * loads its detail.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.weekview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar_provider.weekview.beans.WeekData;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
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

public class WeekViewAdapterEx extends RecyclerView.Adapter<WeekViewAdapterEx.ViewHolder> {
    /**
     * Used for resources, colours, toasts and the tablet check; the ViewHolder constructor needs
     * it, so it must be set before any holder is created.
     */
    private Context mContext;
    private ArrayList<String> items;
    private String curentDateString, datevalue, dayVal, weekDayVal;
    private GregorianCalendar selectedDate;
    /**
     * pmonth is the working calendar that refreshDays moves day by day;
     * visibleFirst/LastDayOfCalendar hold the first and seventh day shown.
     */
    public GregorianCalendar pmonth, visibleFirstDayOfCalendar, visibleLastDayOfCalendar;
    ArrayList<Date> eventsDateList;
    CalendarMainFragmentEx notifyManager;
    /**
     * Events grouped per day, keyed by ProviderDateUtil.yyyymmddDateFormat of the day; when null,
     * taps on cells do nothing.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;

    public List<WeekData> dayString;
    /**
     * Set by refreshDays and cleared by the first tap; while it is set, binding today's cell on a
     * tablet loads its detail.
     */
    private boolean isRefresh;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayView;
        ImageView imgCircle;
        ImageView imgCircleEvent;

        public ViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.date);
            imgCircle = (ImageView) itemView.findViewById(R.id.imgCircle);
            imgCircleEvent = (ImageView) itemView.findViewById(R.id.imgCircleEvent);
            imgCircleEvent.setColorFilter(ContextCompat.getColor(mContext, R.color.app_color), PorterDuff.Mode.SRC_IN);

            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing this first stops the rebind triggered below from also loading
                    // today's detail and replacing the tapped day's detail.
                    isRefresh = false;
                    if (mapForDayView != null) {
                        // Only one cell is selected at a time, so every flag is cleared before the
                        // tapped item is marked.
                        for (WeekData weekData : dayString)
                            weekData.setSelected(false);

                        dayString.get(getAdapterPosition()).setSelected(true);

                        Calendar dayViewCal = Calendar.getInstance();
                        // An event day has the matching event Date stored by refreshDays, so its
                        // key can be built directly from that Date.
                        if (dayString.get(getAdapterPosition()).isEvent() && dayString.get(getAdapterPosition()).getDate() != null) {
                            dayViewCal.setTime(dayString.get(getAdapterPosition()).getDate());
                            String key = ProviderDateUtil.yyyymmddDateFormat(dayViewCal);
                            ArrayList<GetEventAppointmentModel> eventModelsList = mapForDayView.get(key);
                            notifyManager.loadDetailInfoFragmentFromWeekView(eventModelsList, dayViewCal);
                        }else {
                            // A day without events has only its date string, parsed here as
                            // dd/MM/yyyy; if parsing fails the stack trace is printed and
                            // dayViewCal keeps the current date and time.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            try {
                                dayViewCal.setTime(formatter.parse(dayString.get(getAdapterPosition()).getDateOfCalendar()));

                            }catch (ParseException e){
                                e.printStackTrace();
                            }
                            String formatedDate = dayString.get(getAdapterPosition()).getDateOfCalendar();
                            // Only tablets clear the detail pane with a null list; on every device
                            // the toast reports that the day has no event.
                            if (Utils.isTablet(mContext)){
                                notifyManager.loadDetailInfoFragment(null, dayViewCal);
                            }
                            Toast.makeText(mContext, mContext.getString(R.string.newCal_no_event_on)+" "+formatedDate, Toast.LENGTH_SHORT).show();

                        }
                        // Rebinds every cell so the old selection loses its grey circle and the
                        // new one gets it.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public WeekViewAdapterEx(Context context, GregorianCalendar monthCalendar, ArrayList<Date> eventsDateList,CalendarMainFragmentEx notifyManager, HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
        this.eventsDateList = eventsDateList;
        dayString = new ArrayList<>();
        // Changes the process-wide default locale, not just this adapter's; the header test in
        // onBind compares against English weekday abbreviations.
        Locale.setDefault(Locale.US);
        // A clone, so later changes to the caller's calendar do not move the week; refreshDays
        // always starts counting from this date.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.mContext = context;
        items = new ArrayList<>();
        curentDateString = ProviderDateUtil.getCurrentDate();
        pmonth = (GregorianCalendar) monthCalendar.clone();
        this.notifyManager = notifyManager;
        this.mapForDayView = mapForDayView;
        // Fills dayString before the RecyclerView first asks for getItemCount.
        refreshDays();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.weekview_item_calendar, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WeekData weekData = dayString.get(position);
        String day = weekData.getGridVal();
        String themonth = weekData.getDateOfCalendar();
        holder.dayView.setTag(Integer.toString(position));

        // Every property is reset on each bind because RecyclerView reuses holders, and a recycled
        // header or selected cell would otherwise keep its old look.
        holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));

        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.dayView.setLayoutParams(lay);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dayView.getLayoutParams();

        // Both markers start hidden and are shown again below only when the item's flags call for
        // them.
        holder.imgCircle.setVisibility(View.INVISIBLE);
        holder.imgCircleEvent.setVisibility(View.INVISIBLE);

        // The first row holds the weekday headers, which are not selectable
        if (day.equalsIgnoreCase("Sun") || day.equalsIgnoreCase("Mon") || day.equalsIgnoreCase("Tue")
                || day.equalsIgnoreCase("Wed") || day.equalsIgnoreCase("Thu") || day.equalsIgnoreCase("Fri") || day.equalsIgnoreCase("Sat")) {

            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_99));
            holder.dayView.setClickable(false);
            holder.dayView.setFocusable(false);

            // Both branches set a 100dp by 30dp size, which replaces the MATCH_PARENT size set
            // just above.
            params.width = getPixelsFromDPs(mContext,100);
            params.height = getPixelsFromDPs(mContext,30);
        } else {
            holder.dayView.setClickable(true);
            params.width = getPixelsFromDPs(mContext,100);
            params.height = getPixelsFromDPs(mContext,30);

            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));


            if (weekData.isEvent()) {
                holder.imgCircleEvent.setVisibility(View.VISIBLE);
            }else {
                holder.imgCircle.setVisibility(View.INVISIBLE);
                holder.imgCircleEvent.setVisibility(View.INVISIBLE);
            }


            // Selection is checked before today, so a selected today cell gets the grey circle and
            // not the app-colour one.
            if (weekData.isSelected()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.SRC_IN);
            }else if (weekData.isToday()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.app_color), PorterDuff.Mode.SRC_IN);

                // With no events today, dayViewCal is still the current instant and the detail
                // pane is loaded with a null list.
                if (Utils.isTablet(mContext) && isRefresh){
                    Calendar dayViewCal = Calendar.getInstance();
                    if (dayString.get(position).isEvent() && dayString.get(position).getDate() != null) {
                        dayViewCal.setTime(dayString.get(position).getDate());
                        String key = ProviderDateUtil.yyyymmddDateFormat(dayViewCal);
                        ArrayList<GetEventAppointmentModel> modelsList = mapForDayView.get(key);
                        notifyManager.loadDetailInfoFragmentFromWeekView(modelsList, dayViewCal);
                    }else {
                        notifyManager.loadDetailInfoFragment(null, dayViewCal);
                    }
                }


            }

            if (themonth.equalsIgnoreCase(curentDateString)) {
            }

        }
        holder.dayView.setLayoutParams(params);
        holder.dayView.setSingleLine(false);
        holder.dayView.setText(day);

    }

    @Override
    public int getItemCount() {
        // Always 14 after refreshDays: seven header items plus seven date items.
        return dayString.size();
    }

    public GregorianCalendar getVisibleFirstDayOfCalendar(){
        return visibleFirstDayOfCalendar;
    }

    public GregorianCalendar getVisibleLastDayOfCalendar(){
        return visibleLastDayOfCalendar;
    }

    /**
     * Rebuilds the 14 items for the seven days starting at selectedDate and re-arms the tablet
     * auto-load of today's detail. Callers must call notifyDataSetChanged themselves after it.
     */
    public void refreshDays() {
        isRefresh = true;
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        visibleFirstDayOfCalendar = (GregorianCalendar) pmonth.clone();
        visibleLastDayOfCalendar = (GregorianCalendar) pmonth.clone();

        // Both maps are keyed by the formatted date and keep insertion order, so headers and date
        // cells come out in the same day order.
        LinkedHashMap<String, String> itemList = new LinkedHashMap<>();
        LinkedHashMap<String, String> weekList = new LinkedHashMap<>();


        for (int i = 0; i < 7; i++) {
            // pmonth is reset to the start date on each pass, so day i is start plus i days. For
            // example, a start of Sunday 3 March gives the days 3 to 9 March, and after the loop
            // pmonth is left on the seventh day.
            pmonth.setTime(selectedDate.getTime());
            pmonth.add(GregorianCalendar.DATE, i);
            datevalue = ProviderDateUtil.getFormattedDate(pmonth.getTime());
            dayVal = ProviderDateUtil.getFormattedDaydd(pmonth.getTime());
            weekDayVal = ProviderDateUtil.getFormattedWeekEEE(pmonth.getTime());

            itemList.put(datevalue, dayVal);
            weekList.put(datevalue, weekDayVal);

            if (i == 0){
                visibleFirstDayOfCalendar.setTime(pmonth.getTime());
            }else if (i == 6){
                visibleLastDayOfCalendar.setTime(pmonth.getTime());
            }
        }


        // The header row is added first; with seven grid columns these seven items fill the first
        // row.
        Set<String> weeks = weekList.keySet();
        for (String date : weeks) {
            // Header items carry the weekday abbreviation as their grid value and the date string
            // as their date, so the tap handler can still read a date from them.
            WeekData weekData = new WeekData(weekList.get(date), date, false, null);
            dayString.add(weekData);
        }


        Set<String> dates = itemList.keySet();
        for (String date : dates) {
            WeekData weekData = new WeekData(itemList.get(date), date, false, null);
            // Today's date is built with its time fields set to zero and then formatted the same
            // way as the item keys, so it is compared by day only.
            Calendar calToday = Calendar.getInstance();
            calToday.set(Calendar.MILLISECOND, 0);
            calToday.set(Calendar.HOUR,0);
            calToday.set(Calendar.HOUR_OF_DAY,0);
            calToday.set(Calendar.MINUTE,0);
            calToday.set(Calendar.SECOND,0);
            if (date.equalsIgnoreCase(ProviderDateUtil.getFormattedDate(calToday.getTime())))
                weekData.setToday(true);
            else
                weekData.setToday(false);

            if (eventsDateList != null && eventsDateList.size() > 0) {
                // Only the first event date that falls on this day is stored, and that Date later
                // supplies the lookup key when the cell is tapped.
                for (Date eventDate : eventsDateList) {
                    String dateLocalString = ProviderDateUtil.getFormattedDate(eventDate);
                    if (dateLocalString.equalsIgnoreCase(date)){
                        weekData.setEvent(true);
                        weekData.setDate(eventDate);
                        break;
                    }
                }
            }

            dayString.add(weekData);
        }
    }

    /**
     * Converts dp to pixels for the current display density and truncates the result. For example,
     * 30dp at density 2.0 gives 60px, and at density 1.5 gives 45px.
     */
    public static int getPixelsFromDPs(Context context, int dps){
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
        return px;
    }
}
