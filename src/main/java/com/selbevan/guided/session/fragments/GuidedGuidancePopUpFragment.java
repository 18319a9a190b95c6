/*
 * Shows a popup with the guidance for one day and lets the user switch days through a calendar.
 * Starting from the model given to newInstance, web requests run one after another: health-tracker
 * guidance (when flagged), vital guidance (when flagged), recommended resources, and finally the
 * dates that have guidance. Each callback parses its response into the shared guidanceLst and then
 * starts the next request. The resource step builds the adapter from that list, and the dates step
 * marks those dates on the child CalendarFragment. Picking a marked date swaps data and reruns the
 * chain; picking an unmarked one sets data to null, which makes any pending callback stop the
 * chain.
 */
package com.selbevan.guided.session.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.education.model.ResourceModel;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;
import com.selbevan.guided.session.adapter.GuidedGuidancePopupListAdapter;
import com.selbevan.guided.session.model.CignaGuidance;
import com.selbevan.guided.session.model.CignaVitalsGuidance;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidedGuidancePopUpFragment extends HealthTrackerBaseFragment {

    private final String TAG = GuidedGuidancePopUpFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;

    private TextView noDataAvailable;
    private RecyclerView.LayoutManager mLayoutManager;
    private GuidedGuidancePopupListAdapter mAdapter;
    private Context context;
    /**
     * Mixed-type rows for the adapter: guidance items, then an optional "HEADER" string and
     * ResourceModel, then the integer 100 as the last row. Null means no list has been built for
     * the current day yet, which is also the signal the parsers use to expand the first item.
     */
    private ArrayList<Object> guidanceLst;
    /**
     * The day currently shown. hasDateEvent replaces it when a marked date is picked, and
     * clearRecycleViewdata sets it to null; each chain callback checks it for null before going
     * on.
     */
    private CignaGuidanceModel data;
    /**
     * Days with guidance from the latest dates response, plus the current data. It is null until
     * the first dates response, and while null hasDateEvent reports no match.
     */
    private List<CignaGuidanceModel> dateLists;

    private ImageView imgViewClose;
    private TextView titleTv;
    private CalendarFragment mCalendarFragment;
    private LinearLayout calendarContainer;
    private TextView dateTxt;
    private ImageView imgArrow;
    private RelativeLayout calenderView;
    /**
     * Stays false until the date bar is tapped; while false, onMonthChange computes its range but
     * requests nothing.
     */
    private boolean isgetGuidanceHistory = false;

    /**
     * The model is only stored in a field here; nothing is fetched until onViewCreated.
     */
    public static GuidedGuidancePopUpFragment newInstance(CignaGuidanceModel data) {
        GuidedGuidancePopUpFragment fragment = new GuidedGuidancePopUpFragment();
        fragment.setDate(data);
        return fragment;
    }

    private void setDate(CignaGuidanceModel data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_guidance_popup_view, container, false);
        // Taken before initUI because the layout manager and every later web call use this
        // context.
        context = getActivity();
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hideCalendar makes the calendar container start hidden, so the first tap on the date bar
        // opens it.
        getGuidances();
        hideCalendar();
    }

    /**
     * Health-tracker guidance is requested first when that flag is set, and its callback moves on
     * to vitals if the vital flag is also set. Otherwise vital guidance is requested. With neither
     * flag, or with no data, nothing is requested.
     */
    private void getGuidances() {
        if (data == null)
            return;
        if (data.getHealthtracker()) {
            getHtGuidanceData();
        } else if (data.getVital())
            getVitalGuidanceData();
    }

    private void initUI(View view) {
        noDataAvailable = view.findViewById(com.prinevio.ichframework.R.id.noDataTextView);
        mRecyclerView = view.findViewById(com.prinevio.ichframework.R.id.guidance_recycler_view);
        dateTxt = view.findViewById(R.id.txt_date);
        imgViewClose = view.findViewById(R.id.img_close);
        titleTv = view.findViewById(R.id.title);
        imgArrow = view.findViewById(R.id.img_drop_down);
        calendarContainer = view.findViewById(R.id.layout_calendar);
        calenderView = view.findViewById(R.id.calender_view);


        mRecyclerView.setHasFixedSize(true);
        setProgressBarLayout(view);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        imgViewClose.setOnClickListener(view1 -> dismissFragmentDialog());

        // setdate needs dateTxt and addCalenderView needs calendarContainer, so both are looked up
        // above before these calls.
        setTitle();
        setdate();
        addCalenderView();
        setUpCalendar();

    }

    private void setdate() {
        // The label shows data's date parsed as yyyy-MM-dd; a null or unparsable date leaves the
        // layout text unchanged.
        if (data != null)
            setDateText(getCalendarFromDate(data.getDate()));
    }

    private void setDateText(Calendar calendar) {
        if(calendar != null)
        {
            String formattedDateString = DateUtils.convertDateToMediumFormatWithoutTimeZone(calendar.getTime());
            dateTxt.setText(formattedDateString);
        }
    }

    private void setUpCalendar() {
        calenderView.setOnClickListener(view -> {
            // The flag is set on the first tap and never reset, so from then on every month change
            // in the calendar fetches that month's dates.
            isgetGuidanceHistory = true;
            toggleCalenderView();
        });
    }

    private void hideCalendar() {
        calendarContainer.setVisibility(View.GONE);
    }

    private void addCalenderView() {
        // commit() only schedules the transaction; the calls after it configure the same instance
        // directly, with future dates disabled and headers hidden.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.hideHeaderLayout();
        transaction.replace(calendarContainer.getId(), mCalendarFragment, null).commit();
        mCalendarFragment.enableFutureDate(false);
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {

                // Uses the same yyyy-MM-dd form as the stored dates, so a pick of the 5th ends in
                // "-05" and can match them.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String selectedDate = simpleDateFormat.format(date.getTime());
                setDateText(date);

                // hasDateEvent also replaces data with the matching model, so getGuidances then
                // loads that day. The list is nulled, not just cleared, so the parsers build a new
                // one and expand its first item again.
                if (hasDateEvent(dateLists, selectedDate)) {
                    if (guidanceLst != null) {
                        guidanceLst.clear();
                        guidanceLst = null;
                    }
                    getGuidances();
                } else {
                    // No guidance on that day: data becomes null, the rows are emptied and a toast
                    // names the picked date.
                    clearRecycleViewdata();
                    Toast.makeText(getContext(), getContext().getResources().
                            getString(R.string.no_guidance_on) + " " + selectedDate, Toast.LENGTH_SHORT).show();
                }

                // A date is picked while the calendar is open, so this closes it in both branches.
                toggleCalenderView();

            }

            @Override
            public void onMonthChange(Calendar date) {
                // Changes the passed Calendar itself, first to day 1 and then to the last day. For
                // a 30-day month, for example, the query becomes end=<the 30th>&start=<the 1st>.
                int maxDate = date.getActualMaximum(Calendar.DAY_OF_MONTH);
                date.set(Calendar.DATE, date.getActualMinimum(Calendar.DAY_OF_MONTH)); //Change the date to the first date of the month.
                String startDate = ProviderDateUtil.yyyymmddDateFormat(date);
                date.set(Calendar.DATE, maxDate); //Change it to last date of the month.
                String endDate = ProviderDateUtil.yyyymmddDateFormat(date);
                if (isgetGuidanceHistory) {
                    String query = getDateQueryParam(startDate, endDate);
                    getGuidanceDates(query);
                }
            }
        });
    }

    private void setTitle() {
        String titleText;
        try {
            // Any failure here is logged, and the title keeps its layout text.
            titleText = getString(R.string.your_guidance);
            titleTv.setText("" + titleText);
        } catch (Exception e) {
            LogUtils.LOGE("POPUP", " setTitle " + e.getMessage());
        }
    }

    private void toggleCalenderView() {
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
        } else
            calendarContainer.setVisibility(View.VISIBLE);
    }

    WebServiceV2.WebServiceCallback guidanceDatesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // This is the last step of the load chain. The progress bar shown by the earlier
            // requests stays up until here, unless the chain was dropped.
            hideProgressBar();
            // parseDates returns null on any parse failure; an empty list is used then, so the
            // current day can still be added and marked.
            dateLists = parseDates(response);
            if (dateLists == null)
                dateLists = new ArrayList<>();

            // The day is appended even when the response already lists it; the list is not
            // de-duplicated.
            if (data != null)//from list click date
                dateLists.add(data);

            if (mCalendarFragment != null)
                setCalendarData(dateLists);

        }
    };

    private void getGuidanceDates(String query) {
        // The query is formatted into the URL resource, and the response goes to
        // guidanceDatesCallback, which ends the chain.
        callWebService(String.format(getString(R.string.v2_guidance_dates), query), guidanceDatesCallback);
    }

    private List<CignaGuidanceModel> parseDates(JSONObject serviceResponse) {
        try {
            // A missing "message" array or a Gson failure returns null instead of throwing.
            JSONArray jsonAraay = serviceResponse.getJSONArray("message");
            Type listType = new TypeToken<List<CignaGuidanceModel>>() {
            }.getType();
            List<CignaGuidanceModel> dates = new Gson().fromJson(jsonAraay.toString(), listType);
            return dates;
        } catch (Exception e) {
            return null;
        }
    }

    private void getVitalGuidanceData() {

        String date = data.getDate();
        // data's date string is sent as given, in the form date=<value>.
        String queryDate = "date=" + date;
        callWebService(String.format(getString(R.string.v2_vital_guidance), queryDate), vitalGuidanceCallback);
    }

    private void getHtGuidanceData() {

        String date = data.getDate();
        String queryDate = "date=" + date;
        String url = String.format(getString(R.string.v2_ht_guidance), queryDate);
        showProgressBar();
        callWebService(url, htGuidanceCallback);
    }

    private void callWebService(String url, WebServiceV2.WebServiceCallback serviceCallback) {
        // Each request shows the progress bar; only guidanceDatesCallback or an early exit in a
        // chain callback hides it. The session token is read from UserPreference on every call.
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(context).getGuidanceData(false, serviceCallback,
                UserPreference.getUserData(context).getSessionToken(), url);

    }

    /**
     * Builds the range for the dates request after a load. End is data's own date and start is the
     * first of its month, so a day on the 17th gives end=that day&start=the 1st. If the date can't
     * be parsed, only end is sent.
     */
    private String getDateQueryParam() {
        if (data == null) {
            LogUtils.LOGD("GUIDANCE_POPUP", "query params initial date null");
            return null;
        }
        String initialQuery = data.getDate();
        String endQuery = getStartDate();

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("end=")
                .append(initialQuery);
        if (endQuery != null) {
            paramBuilder.append("&")
                    .append("start=")
                    .append(endQuery);
        }

        LogUtils.LOGD("GUIDANCE_POPUP", "query params : " + paramBuilder.toString());
        return paramBuilder.toString();
    }

    /**
     * Parses data's date as yyyy-MM-dd, moves the day to the month's first and formats it back; a
     * parse failure gives null.
     */
    private String getStartDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = format.parse(data.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            String startDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
            return startDate;
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.LOGD("GUIDANCE_POPUP", "query params : " + e);
        }
        return null;
    }

    /**
     * Returns null for a null argument or a parse failure; the string actually parsed is taken
     * from data.
     */
    private Calendar getCalendarFromDate(String dateString) {
        if (dateString == null)
            return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = format.parse(data.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.LOGD("GUIDANCE_POPUP", "query params : " + e);
        }
        return null;
    }


    /**
     * Same layout as the no-argument version, but with the range passed in: start s and end e give
     * end=e&start=s, and a null start drops the start part.
     */
    private String getDateQueryParam(String startQuery, String endQuery) {

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("end=")
                .append(endQuery);
        if (startQuery != null) {
            paramBuilder.append("&")
                    .append("start=")
                    .append(startQuery);
        }

        LogUtils.LOGD("GUIDANCE_POPUP", "query params : " + paramBuilder.toString());
        return paramBuilder.toString();
    }


    /**
     * getting all HT Guidance
     */


    WebServiceV2.WebServiceCallback htGuidanceCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responseJSONObject) {
            // A day without guidance was picked meanwhile (clearRecycleViewdata), or the popup
            // was closed: the rest of the chain is dropped, as are the other steps below.
            if (data == null || !isAdded()) {
                hideProgressBar();
                return;
            }

            // HT items go in first. With the vital flag also set, vitals are appended after them;
            // otherwise resources are fetched next.
            parseHTGuidance(responseJSONObject);
            if (data.getVital())
                getVitalGuidanceData();
            else
                getRecommendedResource();
        }
    };

    /**
     * Getting Vital Guidance
     */
    WebServiceV2.WebServiceCallback vitalGuidanceCallback = responseJSONObject -> {
        // Same guard as the HT callback: when data was cleared or the fragment detached, it hides
        // the progress bar and ends the chain.
        if (data == null || !isAdded()) {
            hideProgressBar();
            return;
        }
        parseVitalGuidance(responseJSONObject);
        getRecommendedResource();
    };


    /**
     * parsing Recommended Resources
     *
     */

    WebServiceV2.WebServiceCallback resourceCallback = responseJSONObject -> {
        // Same guard again, before the resource rows are added.
        if (data == null || !isAdded()) {
            hideProgressBar();
            return;
        }
        parseResources(responseJSONObject);
        // After resources, the dates from the first of data's month up to data's date are fetched
        // to mark the calendar.
        String query = getDateQueryParam();
        getGuidanceDates(query);
    };


    private void getRecommendedResource() {

        // The raw date is sent. showProgressBar is not called here, because the bar is still up
        // from the earlier request.
        String date = data.getDate();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(context).getRecommendedResourceByDate(context,false, resourceCallback, UserPreference.getUserData(context).getSessionToken(), date);
    }

    private void parseResources(JSONObject serviceResponse) {

        if (serviceResponse != null) {
            Type listType = new TypeToken<List<BaseResourceModel>>() {
            }.getType();
            try {
                JSONArray jsonAraay = serviceResponse.getJSONArray("message");
                ArrayList<BaseResourceModel> resourceModelArrayList = new Gson().fromJson(jsonAraay.toString(), listType);
                ResourceModel resourceModel = new ResourceModel();
                resourceModel.setResourceModelList(resourceModelArrayList);
                // The header marker and resource model go in only when at least one resource
                // arrived. A JSON error skips them, but the list is still finished and shown.
                if (resourceModelArrayList.size() > 0) {
                    guidanceLst.add("HEADER");
                    guidanceLst.add(resourceModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The integer 100 is appended as the last row on every path, so a list holding nothing
        // else has size 1, which setAdapter treats as empty.
        guidanceLst.add(100);
        setAdapter();
    }

    /**
     * Parsing HT Guidance
     */

    protected ArrayList<CignaGuidance> parseGuidance(JSONObject serviceResponse) {
        // Returns null when "message" is missing or Gson fails; errors are logged, not thrown.
        ArrayList<CignaGuidance> cignaGuidanceList = null;
        try {
            JSONArray jsonAraay = serviceResponse.getJSONArray("message");
            Type listType = new TypeToken<ArrayList<CignaGuidance>>() {
            }.getType();
            cignaGuidanceList = new Gson().fromJson(jsonAraay.toString(), listType);

            // guidanceLst is still null only on the first parse for a day, because parseHTGuidance
            // creates it after this call. Only then is the first card opened.
            if (guidanceLst == null) {
                if (cignaGuidanceList != null && cignaGuidanceList.size() > 0) {
                    CignaGuidance element = cignaGuidanceList.get(0);
                    element.setExpanded(true);
                }
            }
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parseGuidance JSONException " + e.getMessage());
        } catch (Exception e1) {
            LogUtils.LOGE(TAG, "parseGuidance " + e1.getMessage());
        }
        return cignaGuidanceList;
    }


    private void parseVitalGuidance(JSONObject serviceResponse) {

        if (serviceResponse != null) {
            ArrayList<CignaVitalsGuidance> mcignaVitalsGuidances = parseVitalGuidanceFromObj(serviceResponse);
            // Titles are set before the items are added to the list.
            checkBloodPressure(mcignaVitalsGuidances);

            // When HT guidance ran first, the list already exists and vitals are appended after
            // those items; on a vital-only load a new list is created.
            if (guidanceLst == null) {
                guidanceLst = new ArrayList<Object>();
                if (mcignaVitalsGuidances != null)
                    guidanceLst.addAll(mcignaVitalsGuidances);
            } else if (mcignaVitalsGuidances != null) {
                guidanceLst.addAll(mcignaVitalsGuidances);
            }
        }
    }

    protected ArrayList<CignaVitalsGuidance> parseVitalGuidanceFromObj(JSONObject serviceResponse) {
        ArrayList<CignaVitalsGuidance> cignaVitalsGuidances = null;
        try {
            JSONArray jsonAraay = serviceResponse.getJSONArray("message");
            Type listType = new TypeToken<ArrayList<CignaVitalsGuidance>>() {
            }.getType();
            cignaVitalsGuidances = new Gson().fromJson(jsonAraay.toString(), listType);
            // The first vital card opens only when no HT items came before it, since
            // parseVitalGuidance creates the list after this call.
            if (guidanceLst == null) {
                if (cignaVitalsGuidances != null && cignaVitalsGuidances.size() > 0) {
                    cignaVitalsGuidances.get(0).setExpanded(true);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return cignaVitalsGuidances;
    }

    private void checkBloodPressure(ArrayList<CignaVitalsGuidance> cignaVitalsGuidances) {

        if (cignaVitalsGuidances == null)
            return;
        // The two specific keys are tested before plain "BloodPressure" because both contain it.
        // BloodPressure_Systolic, for example, gets the systolic title, not the generic one. Other
        // vitals keep their title.
        for (int i = 0; i < cignaVitalsGuidances.size(); i++) {
            CignaVitalsGuidance cignaVitalsGuidance = cignaVitalsGuidances.get(i);
            if (cignaVitalsGuidance.getVital().contains("BloodPressure_Systolic")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.vital_bp_sys));
            } else if (cignaVitalsGuidance.getVital().contains("BloodPressure_Diastolic")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.vital_bp_dias));
            } else if (cignaVitalsGuidance.getVital().contains("BloodPressure")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.blood_pressure));
            }
        }
    }

    private void parseHTGuidance(JSONObject resposeJsonObject) {
        if (resposeJsonObject != null) {
            ArrayList<CignaGuidance> cignaGuidances = parseGuidance(resposeJsonObject);
            // A new list takes the items. An existing list is cleared and refilled, but only when
            // parsing succeeded.
            if (guidanceLst == null) {
                guidanceLst = new ArrayList<Object>();
                if (cignaGuidances != null)
                    guidanceLst.addAll(cignaGuidances);
            } else if (cignaGuidances != null) {
                guidanceLst.clear();
                guidanceLst.addAll(cignaGuidances);
            }
        }
    }

    private void setAdapter() {

        // Size 1 means only the trailing 100 row is present. The empty message is shown, but the
        // adapter is still set, with the shared list itself.
        if (guidanceLst == null || guidanceLst.size() == 1) {
            // empty Message
            noDataAvailable.setVisibility(View.VISIBLE);
            LogUtils.LOGE(TAG, "setAdapter()  no data");
            mAdapter = new GuidedGuidancePopupListAdapter(context, guidanceLst, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            LogUtils.LOGE(TAG, "setAdapter()  data avaiable ");
            noDataAvailable.setVisibility(View.GONE);
            // When there is data, the adapter gets a copy, so later changes to guidanceLst don't
            // change the rows it holds.
            List<Object> cignaDayGuidances = new ArrayList<>();
            cignaDayGuidances.addAll(guidanceLst);
            mAdapter = new GuidedGuidancePopupListAdapter(context, cignaDayGuidances, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void setCalendarData(List<CignaGuidanceModel> data) {

        // The parameter shadows the data field; here it is the list of dated models.
        if (data != null) {
            setEventsOnCalendar(data);
        }
    }

    /**
     * Clearing data makes getGuidances return early, drops a load chain still under way and stops
     * the dates callback from re-adding the old date. Without an adapter, only the empty message
     * is shown.
     */
    private void clearRecycleViewdata() {
        data = null;
        if (mAdapter != null) {
            // Clear all the data
            mAdapter.clearData();
            // The list is rebuilt with only the trailing 100 row, so setAdapter takes its empty
            // branch.
            guidanceLst = new ArrayList<>();
            guidanceLst.add(100);
            setAdapter();
        }
        // The empty message is shown whether or not an adapter existed.
        setEmptyMsg(true);
    }

    private void setEmptyMsg(boolean isVisible) {
        if (isVisible)
            noDataAvailable.setVisibility(View.VISIBLE);
        else
            noDataAvailable.setVisibility(View.GONE);
    }

    /**
     * Matches by substring, so a stored date with extra text after its yyyy-MM-dd part still
     * matches. The first match wins and becomes data.
     */
    private boolean hasDateEvent(List<CignaGuidanceModel> dates, String date) {

        if (dates == null) return false;

        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i) != null && dates.get(i).getDate() != null && dates.get(i).getDate().contains(date)) {
                data = dates.get(i);
                return true;
            }
        }
        return false;
    }


    public void setEventsOnCalendar(List<CignaGuidanceModel> data) {

        // Each date string is parsed as yyyy-MM-dd; strings that fail to parse are logged with a
        // stack trace.
        ArrayList<Date> dates = new ArrayList<>();
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        if(data == null)
            return;
        for (CignaGuidanceModel d:data) {
            try {
                date = formatter.parse(d.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null)
                dates.add(date);
        }
        mCalendarFragment.setEvents(dates, 0);
        mCalendarFragment.resetEvents();

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment isn't shown as a dialog, and then nothing is
        // resized. On tablets the width comes from the dimension resource and the height fills the
        // screen; otherwise both fill.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (Utils.isTablet(context)) {
                int width = (int) context.getResources().getDimension(R.dimen.cigna_guidance_dialog_width);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            } else
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
