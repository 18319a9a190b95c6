/*
 * Collects the first step of a community event form (title, description, start and end date-times
 * and an optional image) and exposes the results through public getters and validateFields.
 * Tapping a date field toggles an embedded CalendarFragment; picking a day opens a 15-minute
 * CustomizeTimePicker whose callback writes display text and server-format strings. The start and
 * end pickers share state through string fields (strHour1/strMin1, strHour2/strMin2,
 * convertDate1/convertDate2) and startDateCalendarObject, so choosing a start seeds an end one
 * hour later, and an end is accepted only if it falls after the start. A separate popup path edits
 * the mStartDate and mEndDate Calendars and pushes the end forward when the start passes it.
 * Gallery or camera images return through onActivityResult and are shown as a thumbnail.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.utils.CustomizeTimePicker;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hosted inside an AddEditEventFragment: onCreateView casts getParentFragment() to that type, so
 * any other parent fails with a ClassCastException.
 */
public class AddEventFragmentStep1 extends Fragment implements View.OnClickListener {

    /**
     * Request codes passed to the picker helpers and matched again in onActivityResult; both codes
     * route to the same processImage handling.
     */
    public final static int START_ACTIVITY_FOR_GALLERY = 3001;
    public final static int START_ACTIVITY_FOR_CAMERA = 4001;
    CalendarFragment mCalendarFragmentStart, mCalendarFragmentEnd;

    /**
     * Formats only the date plus a literal "at"; getDateTime appends the time and AM/PM so the
     * result can be parsed back by mDateTimeFormat.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat(
            "MMM dd, yyyy 'at'");
    /**
     * Parses the full string built in getDateTime; both formatters use the default locale, so the
     * month names they write and read agree with each other.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat(
            "MMM dd, yyyy 'at' hh:mm a");
    /**
     * Last display string built by getDateTime, such as a date followed by "at 12:15 AM"; the
     * popup's OK button copies it into the chosen text view.
     */
    public String mTimeString = "";
    /**
     * Zone-stamped server string for the time last built by getDateTime; left unchanged when the
     * built string fails to parse.
     */
    private String mSendDateTime = null;
    private Bitmap yourSelectedImageBitMap = null;
    private Button mNextButton;
    private TextView mStartDateTextView, mEndDateTextView;
    private EditText mDescET, mEventTitleEditText;
    private Context mContext;
    private TextView addImage;
    private Button mAddImageBT;
    FrameLayout calendarContainerStart, calendarContainerEnd;
    private ImageButton mImageThumbBT;
    /**
     * Start and end Calendars used by the popup path and by validateFields; the time picker
     * callbacks update text and server strings but not these two objects.
     */
    private Calendar mStartDate, mEndDate;

    /**
     * Values returned by getStartDate and getEndDate; they stay null until a time is chosen or
     * edit-mode fields are loaded.
     */
    private String mStartDateTimeServerString, mEndDateTimeServerString;
    /**
     * Working copy of mStartDate or mEndDate for one popup, so reading hour, minute and AM/PM from
     * it does not touch the originals.
     */
    private Calendar mStartOrEndDate;
    private int mHrs;
    private int mMin;
    private String mDateString;
    private String mAmPMString;
    private ScrollView scrollView1;
    /**
     * Chooses which branch initializeTimePickerData runs: true for the start time, false for the
     * end time. Each date listener sets it before opening the picker.
     */
    boolean isStartDate = true;
    /**
     * When set, the next date picked in the matching calendar is ignored once and the flag is
     * cleared instead.
     */
    boolean isEditModeOnStart;
    boolean isEditModeOnEnd;
    /**
     * Tells getDateTime whether the parsed time belongs in mStartDate (true) or mEndDate (false).
     */
    private boolean mManipulateStartTime;

    private Typeface tf_Bd;
    private Typeface tf_Md;
    String strDateString;
    /**
     * Start hour and minute as numeric text; strHour1 is 0 to 23 and strMin1 is zero-padded, both
     * seeded in onCreateView before any picker opens.
     */
    String strHour1 = "", strMin1 = "";
    /**
     * End hour and minute in the same form; the start-time callback overwrites them with start
     * plus one hour.
     */
    String strHour2 = "", strMin2 = "", strAMPM2 = "";
    /**
     * Copies of the end pair taken just before the end picker opens, used to restore it when the
     * chosen end is rejected.
     */
    String strHour2Temp, strMin2Temp, strAmPm2Temp;
    /**
     * Set when a start time is chosen, right before the end calendar is moved with goToDate; the
     * end listener clears it on its next selection instead of handling that selection.
     */
    boolean isTimeShow;
    /**
     * yyyy-MM-dd form of the end day, compared against strDateString to reject an end day earlier
     * than the start day.
     */
    String endDateString;
    /**
     * Start instant from the last start-time pick or from the edited event; null until one of
     * those runs, which makes every end time rejected.
     */
    Date startDateCalendarObject = null;
    /**
     * Medium-format date strings for the chosen start and end days; the time callbacks parse them
     * back to get the day before setting hour and minute.
     */
    String convertDate1;
    String convertDate2;

    /**
     * Turns the start field into a toggle for the start calendar container; opening it also marks
     * the next picker as the start picker.
     */
    void strtCalendarBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard first so it does not cover the calendar shown below.
                Utils.hideKeypad(mContext);
                // Clears any validation error left on the field from an earlier attempt.
                mStartDateTextView.setError(null);
                if (calendarContainerStart.getVisibility() == View.VISIBLE) {
                    calendarContainerStart.requestFocus();
                    calendarContainerStart.setVisibility(View.GONE);
                } else {
                    calendarContainerStart.setVisibility(View.VISIBLE);
                    isStartDate = true;
                }
            }
        });
    }

    /**
     * Turns the end field into a toggle for the end calendar container. In both branches the
     * description field is made focusable in touch mode, and opening moves focus to it.
     */
    void endCalendarBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEndDateTextView.setError(null);
                calendarContainerStart.requestFocus();
                if (calendarContainerEnd.getVisibility() == View.VISIBLE) {
                    calendarContainerEnd.requestFocus();
                    calendarContainerEnd.setVisibility(View.GONE);
                    mDescET.setFocusable(true);
                    mDescET.setFocusableInTouchMode(true);

                } else {
                    calendarContainerEnd.setVisibility(View.VISIBLE);
                    // Marks the next picker as the end picker, so initializeTimePickerData reads
                    // strHour2/strMin2.
                    isStartDate = false;

                    mDescET.setFocusable(true);
                    mDescET.setFocusableInTouchMode(true);
                    mDescET.requestFocus();
                }
            }
        });
    }

    /**
     * Puts a fresh CalendarFragment into the start container with its header and view toggled off.
     * It needs mContext, so onCreateView must set mContext before calling it.
     */
    private void setUpCalendarViewStart() {
        FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
        mCalendarFragmentStart = new CalendarFragment();
        mCalendarFragmentStart
                .setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        // A date pick closes the calendar and opens the start time picker.
                        // strDateString and convertDate1 are assigned after the picker opens, but
                        // that is early enough, because the picker callback reads convertDate1
                        // only when the user confirms a time.
                        if (!isEditModeOnStart) {
                            isStartDate = true;
                            calendarContainerStart.setVisibility(View.GONE);
                            datePickerDialog();
                            strDateString = yyyymmddDateFormat(date);
                            convertDate1 = DateUtils.convertDateTimeToMediumFormat(date.getTime());
                            // Closes the end calendar too, so only one picker surface is open at a
                            // time.
                            if (calendarContainerEnd.getVisibility()
                                    == View.VISIBLE) {
                                calendarContainerEnd.setVisibility(View.GONE);
                            }
                        } else {
                            isEditModeOnStart = false;
                        }
                    }

                    @Override
                    public void onMonthChange(Calendar date) {
                    }
                });

        // Replaces whatever fragment was in the container; commit() is asynchronous, so the
        // listener set above is in place before the fragment receives any selection.
        tran.replace(R.id.calendar_containerStart, mCalendarFragmentStart,
                null).commit();
        mCalendarFragmentStart.setDateSelectedColor(mContext
                .getResources().getColor(
                        R.color.calender_color));
        mCalendarFragmentStart.hideShowCalendarHeader(false);
        mCalendarFragmentStart.toggleCalendarViewON(false);

    }

    /**
     * Builds the end calendar the same way. Its listener accepts a day only after a start day
     * exists and only when that day is the same as or later than the start day.
     */
    private void setUpCalendarViewEnd() {
        FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
        mCalendarFragmentEnd = new CalendarFragment();
        mCalendarFragmentEnd
                .setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        if (!isEditModeOnEnd) {
                            if (!isTimeShow) {
                                if (strDateString != null) {
                                    isStartDate = false;
                                    endDateString = yyyymmddDateFormat(date);
                                    // Compares whole days only; for example, a start on the 5th
                                    // and an end on the same 5th passes, and the time picker then
                                    // enforces the exact order.
                                    if (isBeforeDate(strDateString, endDateString)) {
                                        calendarContainerEnd.setVisibility(View.GONE);
                                        datePickerDialog();
                                        convertDate2 = DateUtils.convertDateTimeToMediumFormat(date.getTime());
                                    } else {
                                        Toast.makeText(getActivity(),
                                                mContext.getString(R.string.newCal_end_date_should_not_be_before_than_start_date), Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    Toast.makeText(getActivity(),
                                            mContext.getString(R.string.newCal_start_date_should_not_be_blank), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                isTimeShow = false;
                            }
                        } else {
                            isEditModeOnEnd = false;
                        }
                    }

                    @Override
                    public void onMonthChange(Calendar date) {
                    }
                });

        tran.replace(R.id.calendar_containerEnd, mCalendarFragmentEnd,
                null).commit();
        mCalendarFragmentEnd.setDateSelectedColor(mContext
                .getResources().getColor(
                        R.color.calender_color));
        mCalendarFragmentEnd.hideShowCalendarHeader(false);
        mCalendarFragmentEnd.toggleCalendarViewON(false);
    }


    /**
     * The Dialog is created only to satisfy initializeTimePickerData's signature, which does not
     * use it; the CustomizeTimePicker it opens is what the user sees.
     */
    void datePickerDialog() {
        Dialog dialog = new Dialog(mContext);
        initializeTimePickerData(dialog);
    }

    /**
     * strHour1/strMin1 and strHour2/strMin2 must hold numeric text before this runs, or parseInt
     * throws. onCreateView seeds both pairs, and the start-time callback updates the end pair.
     */
    void initializeTimePickerData(Dialog dialog) {
        if (isStartDate) {
            int hourOfDay = Integer.parseInt(strHour1);
            int minute = Integer.parseInt(strMin1);

            // Assigned before each construction because it is a static shared by every
            // CustomizeTimePicker instance.
            CustomizeTimePicker.TIME_PICKER_INTERVAL = 15;
            CustomizeTimePicker mTimePicker = new CustomizeTimePicker(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                      int minute) {
                    isTimeShow = true;
                    Date date = null;
                    DateFormat df = android.text.format.DateFormat.getMediumDateFormat(mContext);
                    try {
                        // On a parse failure date stays null and the following setTime call
                        // throws, so convertDate1 must hold a date in the context's medium format.
                        date = df.parse(convertDate1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar now = Calendar.getInstance();
                    now.setTime(date);

                    strHour1 = hourOfDay + "";
                    strMin1 = minute + "";
                    now.set(Calendar.HOUR, Integer.parseInt(strHour1));
                    now.set(Calendar.MINUTE, Integer.parseInt(strMin1));

                    // Saved before the one-hour add below so later end picks compare against the
                    // real start.
                    startDateCalendarObject = now.getTime();
                    // Default end is start plus sixty minutes, rolling into the next day when
                    // needed. For example, a start of 9:45 gives strHour2 "10" and strMin2 "45",
                    // and a start of 23:30 gives "0" and "30" on the following day.
                    now.add(Calendar.MINUTE, 60);
                    yyyymmddDateFormat(now);
                    strHour2 = now.get(Calendar.HOUR_OF_DAY) + "";

                    DecimalFormat formatter = new DecimalFormat("00");
                    strMin2 = formatter.format(now.get(Calendar.MINUTE));
                    String order = DateUtils.convertDateTimeToMediumFormat(startDateCalendarObject);
                    convertDate1 = order;
                    mStartDateTextView.setText(order);
                    String order1 = DateUtils.convertDateTimeToMediumFormat(now.getTime());
                    mEndDateTextView.setText(order1);
                    // Moves the end calendar to the new default day; isTimeShow, set above, lets
                    // the end listener skip its next selection once.
                    mCalendarFragmentEnd.goToDate(now);
                    mStartDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(order);
                    mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(order1);
                }
            }, hourOfDay, minute);
            mTimePicker.showPicker();
        } else {
            int hour = Integer.parseInt(strHour2);
            int minute = Integer.parseInt(strMin2);
            // Back up the current end pair so a rejected choice leaves the previous end in place.
            strHour2Temp = strHour2;
            strMin2Temp = strMin2;

            CustomizeTimePicker.TIME_PICKER_INTERVAL = 15;
            CustomizeTimePicker mTimePicker = new CustomizeTimePicker(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                      int minute) {
                    Date date2 = null;
                    DateFormat df = android.text.format.DateFormat.getMediumDateFormat(mContext);
                    try {
                        date2 = df.parse(convertDate2.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(date2);

                    strHour2 = hourOfDay + "";
                    strMin2 = minute + "";

                    // HOUR_OF_DAY takes the picker's 0 to 23 value directly, so no AM/PM
                    // adjustment is needed here.
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strHour2));
                    c.set(Calendar.MINUTE, Integer.parseInt(strMin2));

                    // Only a strictly later end is accepted. An end equal to the start, or any end
                    // picked before a start exists, takes the else branch and shows a toast.
                    if (isBeforeDateTime(startDateCalendarObject, c.getTime())) {
                        String order1 = DateUtils.convertDateTimeToMediumFormat(c.getTime());
                        convertDate2 = order1;
                        mEndDateTextView.setText(order1);
                        mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(order1);
                    } else {
                        strHour2 = strHour2Temp;
                        strMin2 = strMin2Temp;
                        strAMPM2 = strAmPm2Temp;
                        Toast.makeText(getActivity(),
                                mContext.getString(R.string.newCal_end_time_should_not_be_before_than_start_time), Toast.LENGTH_SHORT).show();
                    }
                }
            }, hour, minute);
            mTimePicker.showPicker();
        }
    }

    /**
     * Parses both yyyy-MM-dd strings and returns true when date1 is earlier than or the same day
     * as date2. Unparseable input logs the error and returns false.
     */
    public boolean isBeforeDate(String date1, String date2) {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        try {
            if (dates.parse(date1).before(dates.parse(date2))) {
                return true;
            } else if (dates.parse(date1).equals(dates.parse(date2))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Strict comparison: equal instants return false. A null date1 throws inside the try and also
     * yields false.
     */
    public boolean isBeforeDateTime(Date date1, Date date2) {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        try {
            if (date1.before(date2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string from the Calendar. MONTH is zero-based, so +1 is
     * applied first; for example, month index 2 with day 5 gives "03" and "05".
     */
    public String yyyymmddDateFormat(Calendar cal) {
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        String finalMonth = "" + month;
        if (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6
                || month == 7 || month == 8 || month == 9) {
            finalMonth = "0" + month;
        }
        String finalDay = "" + day;
        if (day == 0 || day == 1 || day == 2 || day == 3 || day == 4 || day == 5 || day == 6
                || day == 7 || day == 8 || day == 9) {
            finalDay = "0" + day;
        }
        return year + "-" + finalMonth + "-" + finalDay;
    }


    /**
     * Order matters here: mContext feeds the calendar setup, typefaces must exist before setFonts
     * and setClicks use them, and the views must be found before listeners or edit-mode values
     * touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_community_add_event_step_1, container, false);
        mContext = getActivity();
        calendarContainerStart = (FrameLayout) view.findViewById(R.id.calendar_containerStart);
        calendarContainerEnd = (FrameLayout) view.findViewById(R.id.calendar_containerEnd);
        setUpCalendarViewStart();
        setUpCalendarViewEnd();
        mStartDate = Calendar.getInstance();
        mEndDate = Calendar.getInstance();
        // Null means a new event; otherwise the fields are pre-filled for editing.
        final CommunityEvent communityEvent = ((AddEditEventFragment) getParentFragment()).getCommunityEventToEdit();
        if (communityEvent != null) {
            mStartDate.setTime(communityEvent.getStartDate());
            mEndDate.setTime(communityEvent.getEndDate());

            // In edit mode the end picker starts from the event's own end hour and zero-padded
            // minute.
            int hour = mEndDate.get(Calendar.HOUR_OF_DAY);
            int minute1 = mEndDate.get(Calendar.MINUTE);
            strHour2 = hour + "";
            DecimalFormat formatter = new DecimalFormat("00");
            strMin2 = formatter.format(minute1);
        }
        mAmPMString = (mStartDate.get(Calendar.AM_PM) == Calendar.AM) ? "AM"
                : "PM";
        // Rounds minutes up to the next quarter hour. For example, 10:07 becomes 10:15, so a new
        // event's start pair is "10"/"15" and its end pair, after the one-hour add, is "11"/"15".
        mStartDate.set(Calendar.MINUTE,
                getIntervaledMinutes(mStartDate.get(Calendar.MINUTE)));
        mEndDate.set(Calendar.MINUTE,
                getIntervaledMinutes(mEndDate.get(Calendar.MINUTE)));
        mEndDate.add(Calendar.HOUR_OF_DAY, 1);
        // Only a new event takes its end pair from the rounded current time; an edited event keeps
        // the pair set above.
        if (communityEvent == null) {
            strHour2 = mEndDate.get(Calendar.HOUR_OF_DAY) + "";
            strMin2 = new DecimalFormat("00").format(mEndDate.get(Calendar.MINUTE));
        }
        int hour1 = mStartDate.get(Calendar.HOUR_OF_DAY);
        int minute2 = mStartDate.get(Calendar.MINUTE);
        strHour1 = hour1 + "";
        DecimalFormat formatter1 = new DecimalFormat("00");
        strMin1 = formatter1.format(minute2);

        getCustomTypeFaces();
        setUpViews(view);
        setFonts();
        setClicks();
        // Runs last so it can reset mStartDate and mEndDate to the event's exact times, overriding
        // the rounding and hour added above.
        initFieldsForEditEvent(communityEvent);
        return view;
    }

    /**
     * Fills every field from an existing event and sets the shared state (startDateCalendarObject
     * and strDateString) that the end pickers check, so the end can be changed without re-picking
     * the start.
     */
    private void initFieldsForEditEvent(CommunityEvent communityEvent) {
        if (communityEvent == null) return;
        mStartDate.setTime(communityEvent.getStartDate());
        mEndDate.setTime(communityEvent.getEndDate());

        String startDateTime = DateUtils.convertDateTimeToMediumFormat(communityEvent.getStartDate());
        String endDateTime = DateUtils.convertDateTimeToMediumFormat(communityEvent.getEndDate());
        mStartDateTextView.setText(startDateTime);
        mEndDateTextView.setText(endDateTime);

        // Converts the displayed medium strings, so the server strings match exactly what the user
        // sees.
        mStartDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(startDateTime);
        mEndDateTimeServerString = DateUtils.convertMediumDateTimeToServerFormat(endDateTime);

        startDateCalendarObject = communityEvent.getStartDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(communityEvent.getStartDate());
        strDateString = yyyymmddDateFormat(cal);

        mEventTitleEditText.setText(communityEvent.getTitle());
        mDescET.setText(communityEvent.getDescription());

        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(communityEvent.getImageURL(), mImageThumbBT, R.drawable.my_community_avatar);
    }

    /**
     * Wires the image button and next button to this fragment's onClick, and attaches calendar
     * toggles to the two date fields.
     */
    private void setClicks() {
        mNextButton.setTypeface(tf_Bd);

        mAddImageBT.setOnClickListener(this);
        strtCalendarBtnClickListener(mStartDateTextView);
        endCalendarBtnClickListener(mEndDateTextView);
        mNextButton.setOnClickListener(this);
        mImageThumbBT
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The thumbnail opens a preview only when a bitmap was picked in this
                        // session; an image loaded from the event URL sets no bitmap, so tapping
                        // it does nothing.
                        if (yourSelectedImageBitMap != null)
                            new ProfilePictureDialog(
                                    mContext)
                                    .PictureDialog(yourSelectedImageBitMap);
                    }
                });
        // While the description is touched, the parent is asked not to intercept, so the field can
        // scroll its own text inside the ScrollView; ACTION_UP hands scrolling back. Returning
        // false lets the EditText still handle the touch.
        mDescET.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.add_event_desc_et) {
                v.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()
                        & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(
                                        false);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Looks up every view the other methods use, then attaches the thumbnail and description
     * listeners.
     */
    private void setUpViews(View view) {
        mNextButton = (Button) view.findViewById(R.id.next_btn);
        addImage = (TextView) view.findViewById(R.id.add_event_image_txt);
        mAddImageBT = (Button) view.findViewById(R.id.add_event_image_btn);
        mStartDateTextView = (TextView) view.findViewById(R.id.add_event_sdate_et);
        mEndDateTextView = (TextView) view.findViewById(R.id.add_event_edate_et);
        mEventTitleEditText = (EditText) view.findViewById(R.id.add_event_title_et);
        mDescET = (EditText) view.findViewById(R.id.add_event_desc_et);
        mImageThumbBT = (ImageButton) view.findViewById(R.id.add_event_image_thumb);

        scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
        scrollView1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
            }
        });


        mImageThumbBT
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yourSelectedImageBitMap != null)
                            new ProfilePictureDialog(
                                    mContext)
                                    .PictureDialog(yourSelectedImageBitMap);
                    }
                });

        mDescET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.add_event_desc_et) {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()
                            & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(
                                            false);
                            break;
                    }
                }
                return false;
            }
        });


    }

    private void setFonts() {
        addImage.setTypeface(tf_Md);
        mAddImageBT.setTypeface(tf_Bd);
        mEventTitleEditText.setTypeface(tf_Md);
        mStartDateTextView.setTypeface(tf_Md);
        mEndDateTextView.setTypeface(tf_Md);
        mDescET.setTypeface(tf_Md);
    }

    /**
     * Loads the medium and bold condensed faces from assets; tf_Bd is also used by setClicks and
     * showPopup.
     */
    private void getCustomTypeFaces() {
        tf_Md = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/HelveticaNeueLTCom_MdCn.ttf");

        tf_Bd = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/HelveticaNeueLTCom_BdCn.ttf");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies a picked image to the thumbnail when the fragment comes back, keeping the
        // stored path alongside it.
        if (yourSelectedImageBitMap != null) {
            setYourSelectedImage(yourSelectedImageBitMap, imagePath);
        }
        // Uses the parent's static instance to hide the keyboard.
        AddEditEventFragment.getInstance().hideKeyBoard();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_event_sdate_et) {
            showPopup((Activity) mContext, true, v);
        } else if (id == R.id.add_event_edate_et) {
            showPopup((Activity) mContext, false, v);
        } else if (id == R.id.add_event_image_btn) {
            ImageOptionsDialog();
        } else if (id == R.id.next_btn) {
            AddEditEventFragment.getInstance().changeStep((byte) 1);
        }

    }


    /**
     * Shows the OK/Cancel popup under the tapped field. The isStartDate parameter shadows the
     * field, and getDateTime runs before the buttons are wired, so OK only copies the precomputed
     * mTimeString and mSendDateTime.
     */
    private void showPopup(final Activity context, final boolean isStartDate, View v) {
        AddEditEventFragment.getInstance().hideKeyBoard();

        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.my_community_popup_wheel, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        TextView mTitleTXT = (TextView) popupView.findViewById(R.id.popup_wheel_title);
        Button mOkBT = (Button) popupView.findViewById(R.id.popup_wheel_ok);
        Button mCancelBT = (Button) popupView.findViewById(R.id.popup_wheel_cancel);


        mTitleTXT.setTypeface(tf_Bd);
        mOkBT.setTypeface(tf_Bd);
        mCancelBT.setTypeface(tf_Bd);

        // A fresh Calendar is filled from mStartDate or mEndDate, so reading its fields does not
        // change the stored dates.
        mStartOrEndDate = Calendar.getInstance();
        if (isStartDate) {
            mManipulateStartTime = true;
            mStartOrEndDate.setTime(mStartDate.getTime());
        } else {
            mStartOrEndDate.setTime(mEndDate.getTime());
            mManipulateStartTime = false;
        }
        mHrs = (mStartOrEndDate.get(Calendar.HOUR));
        mDateString = mDateFormatter.format(mStartOrEndDate.getTime());
        mMin = mStartOrEndDate.get(Calendar.MINUTE);
        mMin = (mMin == 0) ? 0 : mMin;
        mHrs = mStartOrEndDate.get(Calendar.HOUR);
        // HOUR reports noon and midnight as 0; mapping to 12 keeps the 12-hour text parseable. For
        // example, 00:15 becomes "12:15 AM".
        mHrs = (mHrs == 0) ? 12 : mHrs;
        mAmPMString = (mStartOrEndDate.get(Calendar.AM_PM) == Calendar.AM) ? "AM"
                : "PM";

        getDateTime();
        mOkBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before the text is set, so a start moved past the end also refreshes the
                // end text and end server string.
                increaseEndDateIfNeeded();
                if (isStartDate) {
                    mStartDateTextView.setText("" + mTimeString);
                    mStartDateTimeServerString = mSendDateTime;
                } else {
                    mEndDateTextView.setText("" + mTimeString);
                    mEndDateTimeServerString = mSendDateTime;
                }
                popupWindow.dismiss();
            }
        });

        mCancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Builds the display string from mDateString, mHrs, mMin and mAmPMString, parses it back, and
     * stores the result in mStartDate or mEndDate. If parsing fails it returns early and leaves
     * both the Calendar and mSendDateTime unchanged.
     */
    private void getDateTime() {
        Date mDateTime = null;
        String finalTime = String.format(Locale.US, "%02d:%02d", mHrs, mMin);
        mTimeString = mDateString + " " + finalTime + " " + mAmPMString;
        mDateTime = StringToDate(mTimeString);
        if (mDateTime == null) {
            return;
        }
        if (mManipulateStartTime) {
            mStartDate.setTime(mDateTime);
        } else {
            mEndDate.setTime(mDateTime);
        }
        // Z writes the zone as an offset without a colon, so the server string carries the
        // device's zone.
        mSendDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .format(mDateTime);

        LogUtils.LOGI("calendar", "get date string going to finish");
    }


    /**
     * When the start is after the end, the end becomes start plus one hour, and its text and
     * server string are rebuilt. The AM/PM part comes from mAmPMString as last set by the popup.
     */
    private void increaseEndDateIfNeeded() {
        if (mStartDate != null && mEndDate != null) {
            if (mStartDate.after(mEndDate)) {
                Date newStartdate = mStartDate.getTime();
                mEndDate.setTime(newStartdate);
                mEndDate.add(Calendar.HOUR, 1);
                String mDateString = mDateFormatter.format(mEndDate.getTime());
                String finalTime = String.format(Locale.US, "%02d:%02d",
                        mEndDate.get(Calendar.HOUR),
                        mEndDate.get(Calendar.MINUTE));
                mDateString = mDateString + " " + finalTime + " "
                        + mAmPMString;
                mEndDateTextView.setText("" + mDateString);
                mEndDateTimeServerString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(mEndDate.getTime());
            }
        }
    }

    /**
     * Returns null for null input, for strings of one character or less, and for anything
     * mDateTimeFormat cannot parse.
     */
    public Date StringToDate(String dob) {
        if (dob != null && dob.length() > 1) {
            Date dobDate = null;
            try {
                dobDate = mDateTimeFormat.parse(dob);
                return dobDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String imagePath;

    public Bitmap getYourSelectedImage() {
        return yourSelectedImageBitMap;
    }

    /**
     * Despite the name, this returns the file path stored by setYourSelectedImage, not a Uri.
     */
    public String getSelectedImageUri() {
        return imagePath;
    }

    /**
     * Stores the bitmap and path even if updating the thumbnail throws, so onResume can apply them
     * again later.
     */
    public void setYourSelectedImage(Bitmap yourSelectedImageBitMap, String imagePath) {
        this.imagePath = imagePath;
        this.yourSelectedImageBitMap = yourSelectedImageBitMap;
        try {
            mImageThumbBT.setImageBitmap(yourSelectedImageBitMap);
            mImageThumbBT.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gallery is the positive button and camera the neutral one; each starts the matching picker
     * and then closes the dialog.
     */
    public void ImageOptionsDialog() {

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.add_event_image)
                .setMessage(R.string.upload_image_from_gallary)
                .setPositiveButton(R.string.gallery,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                chooseFromGallery();
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton(R.string.camera,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                takePhoto();
                                di.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * The helper takes this fragment so the result returns to this fragment's onActivityResult
     * with the camera request code.
     */
    public void takePhoto() {
        FilePickerUtilsKt.takePhoto(this, START_ACTIVITY_FOR_CAMERA);
    }

    public Uri mPhotoFileUri;

    public void chooseFromGallery() {
        FilePickerUtilsKt.takeImageFromGallery(this, START_ACTIVITY_FOR_GALLERY);
    }

    /**
     * Results other than RESULT_OK, such as a cancelled pick, are ignored, and so are unknown
     * request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case START_ACTIVITY_FOR_GALLERY: {
                    processImage(data);
                    break;
                }
                case START_ACTIVITY_FOR_CAMERA: {
                    processImage(data);
                    break;
                }

            }
        }

    }

    /**
     * Null data is ignored. Otherwise the path and Uri come from the helper, the bitmap is decoded
     * from the Uri, and both go to setYourSelectedImage.
     */
    private void processImage(Intent data) {
        if (data != null) {
            imagePath = FilePickerUtilsKt.getSelectedFilePath(data);
            Uri selectedUri = FilePickerUtilsKt.getSelectedUri(data);
            Bitmap bp = FilePickerUtilsKt.getBitmap(mContext, selectedUri);
            setYourSelectedImage(bp, imagePath);
        }
    }

    /**
     * Returns the string resource id of the first failed check, in the order title, start, end,
     * description and date order, or 0 when everything passes.
     */
    public int validateFields() {
        if (!isTextValid(mEventTitleEditText)) {
            return R.string.add_event_title_required_error;
        } else if (!isTextValid(mStartDateTextView)) {
            return R.string.mdcn_select_start_date;
        } else if (!isTextValid(mEndDateTextView)) {
            return R.string.mdcn_select_end_date;
        } else if (!isTextValid(mDescET)) {
            return R.string.add_event_description_required_error;
        } else if (mEndDate.before(mStartDate)) {
            return R.string.add_event_date_error;
        }
        return 0;
    }

    /**
     * Null text counts as valid; otherwise at least one non-whitespace character is required.
     */
    private boolean isTextValid(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().length() >= 1;
    }

    private boolean isTextValid(TextView textView) {
        return textView.getText() == null || textView.getText().toString().trim().length() >= 1;
    }

    public String getEventTitle() {
        return mEventTitleEditText.getText().toString().trim();
    }

    /**
     * Server-format start string; null until a start is chosen or an event is loaded.
     */
    public String getStartDate() {
        return mStartDateTimeServerString;
    }

    public String getEndDate() {
        return mEndDateTimeServerString;
    }

    public String getEventDescription() {
        return mDescET.getText().toString().trim();
    }

    /**
     * Rounds a minute up to the next quarter. Values 0, 15, 30 and 45 stay as they are, and
     * anything from 46 to 59 returns 60, which the lenient Calendar rolls into the next hour (for
     * example, 10:50 becomes 11:00).
     */
    private int getIntervaledMinutes(int currentMin) {
        if (currentMin > 0 && currentMin < 15) {
            return 15;
        } else if (currentMin > 15 && currentMin < 30) {
            return 30;
        } else if (currentMin > 30 && currentMin < 45) {
            return 45;
        } else if (currentMin > 45) {
            return 60;
        }
        return currentMin;
    }
}
