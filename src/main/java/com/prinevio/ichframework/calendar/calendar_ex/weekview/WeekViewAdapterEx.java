/*
 * Shows one week in a seven-column RecyclerView grid. refreshDays builds fourteen WeekData cells:
 * seven weekday-name headers, then seven day-number cells for the seven days starting at the given
 * date, with today and days found in the event date list marked. onBindViewHolder styles each cell
 * from those flags, drawing a circle for the selected day or today and a marker for event days.
 * Tapping a day cell moves the single selection to it, passes that day's appointments from the
 * date-keyed map to the host fragment or reports that there are none, and then rebinds the whole
 * grid. The isRefresh flag is set by refreshDays and cleared by the first tap; while it is set,
 * binding today's cell on a tablet loads today's details into the host.
 */
package com.prinevio.ichframework.calendar.calendar_ex.weekview;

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
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarMainFragmentEx;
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

public class WeekViewAdapterEx extends RecyclerView.Adapter<WeekViewAdapterEx.ViewHolder> {

    private Context mContext;

    private ArrayList<String> items;
    /**
     * Cell models in grid order: indexes 0 to 6 are weekday headers and 7 to 13 the matching day
     * numbers, and both binding and the click handler index into it by adapter position.
     */
    public List<WeekData> dayString;
    public GregorianCalendar visibleFirstDayOfCalendar, visibleLastDayOfCalendar;
    /**
     * Working calendar that refreshDays moves across the week; after a refresh it holds the last
     * shown day, not the start date.
     */
    public GregorianCalendar pmonth;
    /**
     * Start of the week shown; refreshDays always counts from this copy, so moving pmonth never
     * shifts it.
     */
    private GregorianCalendar selectedDate;
    private String curentDateString;
    private String datevalue, dayVal, monthVal, weekDayVal;
    /**
     * Dates that have appointments; a day cell is flagged when one of them formats to that cell's
     * date string.
     */
    ArrayList<Date> eventsDateList;
    private boolean isRefresh;
    CalendarMainFragmentEx notifyManager;
    /**
     * Appointments keyed by the string from yyyymmddDateFormat; when null, taps on day cells do
     * nothing.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;

    public WeekViewAdapterEx(Context c, GregorianCalendar monthCalendar, ArrayList<Date> eventsDateList, CalendarMainFragmentEx notifyManager, HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
        this.eventsDateList = eventsDateList;
        dayString = new ArrayList<WeekData>();
        // Changes the default locale for the whole process to US before any date is formatted.
        Locale.setDefault(Locale.US);
        // Both selectedDate and pmonth are clones, so refreshDays moving pmonth leaves the
        // caller's calendar untouched.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.mContext = c;
        this.items = new ArrayList<String>();
        this.curentDateString = ProviderDateUtil.getCurrentDate();
        this.pmonth = (GregorianCalendar) monthCalendar.clone();
        this.notifyManager = notifyManager;
        this.mapForDayView = mapForDayView;
        // Builds the cells here so all fourteen items exist before the RecyclerView first asks for
        // them; this also sets isRefresh.
        refreshDays();
    }

    @Override
    public WeekViewAdapterEx.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekview_item_calendar, parent, false);
        WeekViewAdapterEx.ViewHolder holder = new WeekViewAdapterEx.ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final WeekViewAdapterEx.ViewHolder holder, int position) {
        final WeekData data = dayString.get(position);
        final String gridValue = data.getGridVal();
        final String currentDate = data.getDateOfCalendar();
        holder.dayView.setTag(Integer.toString(position));
        holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));

        // Each bind installs fresh MATCH_PARENT params, and the width and height below are written
        // into that same object, so a size left by a recycled holder never carries over.
        android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.dayView.setLayoutParams(rl);

        android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dayView.getLayoutParams();

        // Both circles start hidden on every bind because holders are recycled between cells; the
        // branches below only turn them on.
        holder.imgCircle.setVisibility(View.INVISIBLE);
        holder.imgCircleEvent.setVisibility(View.INVISIBLE);
        // A cell counts as a header when its text is an English three-letter weekday name; day
        // cells hold day numbers and never match.
        if (gridValue.equalsIgnoreCase("Sun") || gridValue.equalsIgnoreCase("Mon") || gridValue.equalsIgnoreCase("Tue") || gridValue.equalsIgnoreCase("Wed") || gridValue.equalsIgnoreCase("Thu") || gridValue.equalsIgnoreCase("Fri") || gridValue.equalsIgnoreCase("Sat")) {
            // weekday header cell
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_99));
            holder.dayView.setClickable(false);
            holder.dayView.setFocusable(false);
            params.width = getPixelsFromDPs(mContext, 100);
            params.height = getPixelsFromDPs(mContext, 30);
        } else {
            holder.dayView.setClickable(true);
            holder.dayView.setFocusable(true);
            // Day cells get the same 100 by 30 dp box as headers.
            params.width = getPixelsFromDPs(mContext, 100);
            params.height = getPixelsFromDPs(mContext, 30);
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            // The event marker is independent of the selection and today circles, so an event day
            // can show both.
            if (data.isEvent()) {
                holder.imgCircleEvent.setVisibility(View.VISIBLE);
            } else {
                holder.imgCircle.setVisibility(View.INVISIBLE);
                holder.imgCircleEvent.setVisibility(View.INVISIBLE);
            }

            // Selection wins over today: the selected day is ringed in blue, and today gets the
            // app colour only while it is not selected.
            if (data.isSelected()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.txt_blue_0d78c5), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (data.isToday()) {
                holder.dayView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.imgCircle.setColorFilter(ContextCompat.getColor(mContext, R.color.app_color), android.graphics.PorterDuff.Mode.SRC_IN);
                // On tablets, binding today's cell while isRefresh is true loads its details into
                // the host, so the detail pane shows today after each refreshDays until the first
                // tap clears the flag; any rebind of today's cell before then loads it again.
                if (Utils.isTablet(mContext)) {
                    if (isRefresh) {
                        Calendar calendar = Calendar.getInstance();
                        // An event day sends the appointments under its yyyymmdd key, or null if
                        // the map is missing or has no entry; any other day sends null with the
                        // current time.
                        if ((dayString.get(position)).isEvent() && (dayString.get(position)).getDate() != null) {
                            calendar.setTime((dayString.get(position)).getDate());
                            final String eventDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                            ArrayList<GetEventAppointmentModel> eventAppointmentModelArrayList = mapForDayView != null ? mapForDayView.get(eventDate) : null;
                            notifyManager.loadDetailInfoFragmentFromWeekView(eventAppointmentModelArrayList, calendar);
                        } else {
                            notifyManager.loadDetailInfoFragment(null, calendar);
                        }
                    }
                }

            }

            currentDate.equalsIgnoreCase(curentDateString);

        }
        holder.dayView.setLayoutParams(params);
        holder.dayView.setSingleLine(false);
        // Shows the weekday name for header cells and the day number for day cells.
        holder.dayView.setText(gridValue);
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


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        ImageView imgCircle, imgCircleEvent;

        public ViewHolder(View itemView) {
            super(itemView);

            dayView = (TextView) itemView.findViewById(R.id.date);
            imgCircle = (ImageView) itemView.findViewById(R.id.imgCircle);
            imgCircleEvent = (ImageView) itemView.findViewById(R.id.imgCircleEvent);

            // The listener is attached once per holder and reads getAdapterPosition at tap time,
            // so it acts on whichever cell the holder currently shows.
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stops the automatic loading of today's details in onBindViewHolder.
                    isRefresh = false;
                    if (mapForDayView != null) {
                        // Clears every flag first so at most one cell is selected.
                        for (WeekData data : dayString) {
                            data.setSelected(false);
                        }
                        dayString.get(getAdapterPosition()).setSelected(true);
                        Calendar calendar = Calendar.getInstance();
                        if ((dayString.get(getAdapterPosition())).isEvent() && (dayString.get(getAdapterPosition())).getDate() != null) {
                            calendar.setTime((dayString.get(getAdapterPosition())).getDate());
                            final String eventDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                            ArrayList<GetEventAppointmentModel> eventAppointmentModelArrayList = mapForDayView.get(eventDate);
                            notifyManager.loadDetailInfoFragmentFromWeekView(eventAppointmentModelArrayList, calendar);
                        } else {
                            // For a day without events, the cell's date string is parsed with the
                            // dd/MM/yyyy pattern; if parsing fails the trace is printed and the
                            // calendar keeps the current time.
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            try {
                                calendar.setTime(dateFormatter.parse(dayString.get(getAdapterPosition()).getDateOfCalendar()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            WeekData data = dayString.get(getAdapterPosition());
                            data.getGridVal();
                            final String currentDate = data.getDateOfCalendar();
                            if (Utils.isTablet(mContext)) {
                                notifyManager.loadDetailInfoFragment(null, calendar);
                            }
                            // The toast appears on phones and tablets alike and shows the cell's
                            // date string as stored.
                            Toast.makeText(mContext, mContext.getString(R.string.newCal_no_event_on) + " " + currentDate, Toast.LENGTH_SHORT).show();
                        }
                        // Rebinds every cell so the old selection circle disappears and the new
                        // one is drawn.
                        notifyDataSetChanged();
                    }
                }
            });


        }

    }

    /**
     * Rebuilds all fourteen cells from selectedDate and sets isRefresh again; it does not notify
     * the RecyclerView, so an attached adapter needs notifyDataSetChanged afterwards.
     */
    public void refreshDays() {
        isRefresh = true;
        // clear items
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        // Cloned from pmonth only to get calendar objects; the loop then sets their times to the
        // first and last shown day.
        visibleFirstDayOfCalendar = (GregorianCalendar) pmonth.clone();
        visibleLastDayOfCalendar = (GregorianCalendar) pmonth.clone();

        // Fill DayString Model: seven days starting at the selected date
        LinkedHashMap<String, String> datesMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so cells come out as day 0 to 6; keys are formatted
        // date strings, so two days that format alike would collapse into one cell.
        LinkedHashMap<String, String> datesDayMap = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) {
            // Resetting to selectedDate before adding i makes day i equal to selectedDate plus i;
            // add rolls over month ends, so starting on the 29th of a 30-day month gives 29, 30,
            // then 1 to 5.
            pmonth.setTime(selectedDate.getTime());
            pmonth.add(GregorianCalendar.DATE, i);
            datevalue = ProviderDateUtil.getFormattedDate(pmonth.getTime());
            dayVal = ProviderDateUtil.getFormattedDaydd(pmonth.getTime());
            weekDayVal = ProviderDateUtil.getFormattedWeekEEE(pmonth.getTime());
            monthVal = ProviderDateUtil.getFormattedMonthMMM(pmonth.getTime());
            datesMap.put(datevalue, dayVal);
            datesDayMap.put(datevalue, weekDayVal);
            if (i == 0) {
                visibleFirstDayOfCalendar.setTime(pmonth.getTime());
            } else if (i == 6) {
                visibleLastDayOfCalendar.setTime(pmonth.getTime());
            }

        }

        // header row with weekday names
        for (String weekDate : datesDayMap.keySet()) {
            // Header cells keep the full date string but get no event flag and no Date; only the
            // weekday name is shown.
            WeekData data = new WeekData(datesDayMap.get(weekDate), weekDate, false, null);
            dayString.add(data);
        }
        // row with day numbers
        for (String currentDay : datesMap.keySet()) {
            final WeekData data = new WeekData(datesMap.get(currentDay), currentDay, false, null);
            // Today's midnight is formatted the same way as the keys, and an equal string marks
            // the cell as today.
            Calendar calendar = Calendar.getInstance();
            calendar.set(GregorianCalendar.HOUR, 0);
            calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
            calendar.set(GregorianCalendar.MINUTE, 0);
            calendar.set(GregorianCalendar.SECOND, 0);
            calendar.set(GregorianCalendar.MILLISECOND, 0);
            if (currentDay.equalsIgnoreCase(ProviderDateUtil.getFormattedDate(calendar.getTime()))) {
                data.setToday(true);
            } else {
                data.setToday(false);
            }
            if (eventsDateList != null) {
                if (eventsDateList.size() > 0) {
                    // Stops at the first event date that formats to this day and stores that Date
                    // for the click lookup; days with no match keep isEvent false and a null Date.
                    for (Date eventDate : eventsDateList) {
                        final String eventDateStr = ProviderDateUtil.getFormattedDate(eventDate);
                        if (eventDateStr.equalsIgnoreCase(currentDay)) {
                            data.setEvent(true);
                            data.setDate(eventDate);
                            break;
                        }
                    }

                }
            }
            dayString.add(data);
        }
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; for example, 30 dp
     * at density 2.0 gives 60 px.
     */
    public static int getPixelsFromDPs (Context context, int dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }
}
