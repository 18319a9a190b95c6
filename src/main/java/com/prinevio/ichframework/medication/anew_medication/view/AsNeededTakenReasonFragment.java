/*
 * Lets the user record that an as-needed medication was taken: a dosage, a reason picked from a
 * spinner, a note and the time taken. After the activity is created, the list of reasons is
 * fetched from the server, and takenReasonCallback fills the spinner with a "no reason" entry
 * followed by the server's entries. The time field starts at the current time and can be changed
 * with a picker. Saving checks the dosage, turns the chosen time on ScheduleFragment.globalDate
 * into a GMT string, and sends the report through ScheduleViewModel. Focus moves from dosage to
 * spinner to note as each field is finished.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationAsNeededAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ScheduleViewModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeTimePicker;
import com.prinevio.ichframework.utils.Utils;

import java.sql.Time;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AsNeededTakenReasonFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * ARG_PARAM1 carries the medication id and ARG_PARAM2 the medication date. onCreate copies
     * them into medicationId and medicationDate.
     */
    private static final String ARG_PARAM2 = "param2";
    View view;
    String missedReasonAnswer;
    Spinner spn;
    EditText edtNote,edtDosage;
    private TextView txtTime;
    private int mHour, mMinute;
    private String medicationId,medicationDate;
    ArrayList<String> reasonList;
    private ScheduleViewModel scheduleViewModel;
    public static AsNeededTakenReasonFragment newInstance(String param1, String param2) {
        AsNeededTakenReasonFragment fragment = new AsNeededTakenReasonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AsNeededTakenReasonFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medicationId = getArguments().getString(ARG_PARAM1);
            medicationDate =getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_taken_reason, container, false);
        setHasOptionsMenu(true);

        spn= view.findViewById(R.id.spnTime);
        // Touching the spinner hides the keyboard and drops focus from the note. It returns false
        // so the spinner still opens.
        spn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeypad(getActivity());
                edtNote.clearFocus();
                return false;
            }
        });

        /**
         * If User Select Spinner Item then Open Keyboard and focus on Note Field...
         */
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Any selection moves on to the note field. Filling the adapter in
                // takenReasonCallback also selects an item, which fires this listener.
                edtNote.requestFocus();
                edtNote.performClick();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        txtTime = view.findViewById(R.id.edtTime);
        edtNote = view.findViewById(R.id.edtNote);
        edtDosage = view.findViewById(R.id.edtDosage);
        txtTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                // These fields record the current time on each click; the picker's result goes
                // straight to txtTime through getTime.
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                new CustomizeTimePicker(getActivity()).showCurrentTimePicker(new CustomizeTimePicker.OnTimePickerListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        txtTime.setText(getTime(hourOfDay, minute));
                    }
                });
            }
        });

        Calendar calendar =Calendar.getInstance();
        // The starting text is the current time, in the same 24-hour or 12-hour style that getTime
        // uses. createDateAfterOffset later picks its parse pattern by matching that style.
        final SimpleDateFormat timeFormat = android.text.format.DateFormat.is24HourFormat(getActivity()) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm aa");
        String str_TakenTime= timeFormat.format(calendar.getTime());
        txtTime.setText(str_TakenTime);

        edtDosage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the dosage field jumps straight into the reason spinner.
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    Utils.hideKeypad(getActivity());
                    edtDosage.clearFocus();
                    spn.requestFocus();
                    spn.performClick();
                    return true;
                }
                return false;
            }
        });


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The shared web-service instance is destroyed first, so the next getInstance builds a new
        // one for this activity. The reasons request uses the stored session token, and its reply
        // goes to takenReasonCallback.
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(getActivity()).getTakenReason(
                true, UserPreference.getUserData(getActivity()).getSessionToken(), takenReasonCallback);

    }

    /**
     * Get the Time Value Based on Device Format (12Hr/24Hr)
     * */
    private String getTime(int hr,int min) {
        // Only the time of day matters here; the formatter prints, for example, 14 and 5 as
        // "14:05" with a 24-hour clock, or "02:05 PM" with a 12-hour clock in an English locale.
        Time tme = new Time(hr,min,0);//seconds by default set to zero
        Format formatter;
        formatter = android.text.format.DateFormat.is24HourFormat(getActivity()) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm aa");
        return formatter.format(tme);
    }

    private String convertDateTimeInGMT() {
        // Combines the date held in ScheduleFragment.globalDate with the time shown in txtTime. It
        // returns null when they cannot be parsed together.
        return createDateAfterOffset(ScheduleFragment.globalDate, txtTime.getText().toString());
    }



    /**
     * For example, "09:15" matches the short pattern and is parsed as 24-hour, while "09:15 PM"
     * fails that match and is parsed with the hh:mm aa pattern.
     */
    public static String createDateAfterOffset(String dose_date, String takendTime){

        // Expects dose_date as yyyy-MM-dd and takendTime as HH:mm, or hh:mm with AM/PM.
        String dateString = dose_date + "T" + takendTime +  "Z";

        // The time is parsed in the clock style and locale it is shown in. The trailing 'Z' is matched as literal text
        // only, so the parsed time is read in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(takendTime.trim().matches("\\d{1,2}:\\d{2}")
                ? "yyyy-MM-dd'T'HH:mm'Z'" : "yyyy-MM-dd'T'hh:mm aa'Z'", Locale.getDefault());
        Date date = null;
        try {
            date =  sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            TimeZone z = calendar.getTimeZone();
            calendar = Calendar.getInstance();
            // The parsed instant is passed to convertTimeToUtc and formatted by dateString.
            calendar.setTime(date);
            return dateString(convertTimeToUtc(calendar).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when parsing fails; callers then put a null medicationDate into the
        // request.
        return null;
    }

    public static String dateString(Date date){

        // Formatting uses the shared formatter
        // Constants.mDateFormatForMyCalendarEventWhileRecieving2, so the output layout is set
        // there.
        return Constants.mDateFormatForMyCalendarEventWhileRecieving2.format(date).toString().trim();
    }

    public static Calendar convertTimeToUtc(Calendar calendar) {

        // The offset is the calendar zone's offset at that instant, including daylight saving. For
        // a zone at +2h it is 7,200,000 ms, and the result is moved 2 hours earlier.
        final int timeOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        // The returned calendar is in GMT, so its fields read as GMT clock values.
        final Calendar gmtCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        gmtCal.setTimeInMillis(calendar.getTimeInMillis());
        gmtCal.add(Calendar.MILLISECOND, -timeOffset);

        return gmtCal;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem save_Item = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save action; the first menu item is styled with the app colour.
        inflater.inflate(R.menu.save_menu, menu);

        MenuItem item = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), item, R.color.app_color);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action triggers saveTakenReason. The event is still passed to the superclass
        // afterwards.
        if (item.getItemId() == R.id.menu_save) {
            saveTakenReason();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * On a reply whose "success" is "1", this shows a success toast, sets RESULT_OK and finishes
     * the activity. Any other reply is ignored.
     */
    WebServiceV2.WebServiceCallback addTakenReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                if (response.optString("success").equals("1")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Information_successfully_saved), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

        }
    };


    /**
     * Functionality : add Taken Reason...
     */
    void saveTakenReason() {
        // The ViewModel is scoped to the activity, so repeated saves share one instance.
        scheduleViewModel = new ViewModelProvider(getActivity()).get(ScheduleViewModel.class);

        // Dosage is the only required field. When it is empty, nothing is sent and a toast is
        // shown.
        if (!Utils.isEmpty(edtDosage.getText().toString())) {


            JsonObject params = new JsonObject();
            params.addProperty("id", medicationId);
            params.addProperty("reason", spn.getSelectedItem() + "");
            params.addProperty("comment", edtNote.getText().toString());
            params.addProperty("medicationDate", convertDateTimeInGMT());

            HashMap<String, String> params2 = new HashMap<>();

            // The placeholder "no reason" entry, or no selection at all, is sent as an empty
            // reason. Any other choice is sent as its text.
            if(spn.getSelectedItem()!=null &&  !spn.getSelectedItem().toString().equalsIgnoreCase(
                    getActivity().getResources().getString(R.string.no_reason))) {
                params2.put("reason", spn.getSelectedItem().toString());
            }
            else {
                params2.put("reason", "");
            }
            params2.put("comment",edtNote.getText().toString());
            // This depends on ScheduleFragment.globalDate being set to a yyyy-MM-dd date before
            // saving.
            params2.put("medicationDate",convertDateTimeInGMT());
            params2.put("dosage",edtDosage.getText().toString());
            params2.put("status", "Taken");




            // A saved report shows success and closes the screen with RESULT_OK. A rejected one
            // gives no body and leaves the screen open.
            scheduleViewModel.takenMissedMedicationWebservice(
                    medicationId, params2, MedicationAsNeededAdapter.asNeededAdapter)
                    .observe(getActivity(), new Observer<TakenMissedResponse>() {
                        @Override
                        public void onChanged(TakenMissedResponse takenMissedResponse) {
                            if (takenMissedResponse == null) return;
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Information_successfully_saved), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    });

        }
        else{
            if(Utils.isEmpty(edtDosage.getText().toString())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Please_select_reason), Toast.LENGTH_SHORT).show();
            }
        }

    }


    WebServiceV2.WebServiceCallback takenReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {
                try {
                    // Expects "message" to be a JSON array of strings. Any failure in this block
                    // drops to the fallback list.
                    JSONArray jsonArray = response.getJSONArray("message");
                    reasonList = new ArrayList<String>();
                    // Index 0 is always the local "no reason" entry, and server reasons follow
                    // from index 1.
                    reasonList.add(getActivity().getResources().getString(R.string.no_reason));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        reasonList.add(str);

                    }

                    ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), R.layout.spinner_select_one_item, reasonList);
                    arrayAdapter2.setDropDownViewResource(R.layout.spinner_item_layout);

                    spn.setAdapter(new CustomSpinnerAdapter(arrayAdapter2, R.layout.spinner_select_one_item, getActivity()));

                    spn.setPrompt(getActivity().getResources().getString(R.string.select_one));
                    // Preselects index 1, the first reason from the server, instead of the
                    // placeholder.
                    spn.setSelection(1);


                } catch (Exception ex) {
                    // Without a usable server list only the "no reason" entry is offered.
                    if (getActivity() != null) {
                        reasonList = new ArrayList<String>();
                        reasonList.add(getActivity().getResources().getString(R.string.no_reason));
                        spn.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_select_one_item, reasonList));
                    }
                }

            }

        }
    };


}
