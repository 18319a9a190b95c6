/*
 * Lets the user record a medication dose as taken, with a dosage, a reason picked from a server
 * list, a note and a time. Once the view exists, onActivityCreated requests the reason list, and
 * takenReasonCallback fills the spinner with a local no_reason entry first, followed by the
 * server's entries. The time field starts at the current time and is rewritten by the picker in
 * the device's 12- or 24-hour style. createDateAfterOffset later recognises that style when it
 * joins the time with MyMedicationPillboxFragmentNew.globalDate and shifts the result for the
 * request. Saving from the options menu posts the form, and a success reply closes the activity
 * with RESULT_OK.
 */
package com.prinevio.ichframework.medication;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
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

import com.google.gson.JsonObject;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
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

public class TakenReasonFragment extends BaseFragment {

    EditText edtDosage, edtNote;
    TextView txtTime;
    Spinner spn;
    View view;
    private String mParam2;
    /**
     * Taken from ARG_PARAM1 in onCreate and sent as "id" in the save request; stays null when the
     * fragment was created without arguments.
     */
    private String medicationId;

    String missedReasonAnswer;
    private int mHour;
    private int mMinute;

    /**
     * Spinner entries, rebuilt on each reply to takenReasonCallback, with no_reason always at
     * index 0.
     */
    ArrayList<String> reasonList;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Handles the save reply. Only a "success" value of "1" shows the saved toast, hands RESULT_OK
     * with an empty Intent to the calling activity and finishes it; any other value, or a null
     * response, leaves the form open with no message.
     */
    WebServiceV2.WebServiceCallback addTakenReasonCallback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    if (response != null) {
                        String s = response.optString("success");
                        if (s.equals("1")) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Information_successfully_saved), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            getActivity().setResult(android.app.Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }

                }
            };
    /**
     * Handles the reason-list reply, which is expected to carry a "message" array of strings.
     */
    WebServiceV2.WebServiceCallback takenReasonCallback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    if (response != null) {
                        try {
                            // getJSONArray throws if "message" is missing; the catch below
                            // then offers only the no_reason entry.
                            JSONArray jsonArray = response.getJSONArray("message");
                            reasonList = new ArrayList<String>();
                            reasonList.add(getActivity().getResources().getString(R.string.no_reason));
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String reasonName = jsonArray.getString(i);
                                    reasonList.add(reasonName);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        R.layout.spinner_select_one_item, reasonList);
                                adapter.setDropDownViewResource(R.layout.spinner_item_layout);
                                // Here the plain adapter is wrapped in CustomSpinnerAdapter with
                                // the select_one layout, while the failure path below sets the
                                // plain adapter directly.
                                spn.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, getActivity()));
                                spn.setPrompt(getActivity().getResources().getString(R.string.select_one));
                                // Index 1 is the first server reason, so that entry is preselected
                                // rather than no_reason.
                                spn.setSelection(1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (getActivity() != null) {
                                // Without a usable server list only the local no_reason entry is offered.
                                reasonList = new ArrayList<String>();
                                reasonList.add(getActivity().getResources().getString(R.string.no_reason));
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        R.layout.spinner_select_one_item, reasonList);
                                adapter.setDropDownViewResource(R.layout.spinner_item_layout);
                                spn.setAdapter(adapter);
                                spn.setSelection(0);
                            }
                        }
                    }

                }
            };

    public TakenReasonFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is read back in onCreate as the medication id, and param2 as mParam2.
     */
    public static TakenReasonFragment newInstance(String param1, String param2) {
        TakenReasonFragment fragment = new TakenReasonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medicationId = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the form and wires its focus flow: the dosage field's Next action opens the reason
     * spinner, a chosen reason moves focus to the note, and tapping the time opens the picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_taken_reason, container, false);
        setHasOptionsMenu(true);
        spn = (Spinner) view.findViewById(R.id.spnTime);
        spn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeypad(getActivity());
                edtNote.clearFocus();
                // Returning false leaves the touch to the spinner, so it still opens its list
                // after the keypad is hidden and the note loses focus.
                return false;
            }
        });

        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any selection moves focus to the note field, including the programmatic
                // setSelection calls in takenReasonCallback.
                edtNote.requestFocus();
                edtNote.performClick();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        txtTime = (TextView) view.findViewById(R.id.edtTime);
        edtNote = (EditText) view.findViewById(R.id.edtNote);
        edtDosage = (EditText) view.findViewById(R.id.edtDosage);
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // Records the current hour and minute when the picker opens; the values the user
                // picks come back separately through onTimeSet.
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);
                new CustomizeTimePicker(getActivity())
                        .showCurrentTimePicker(new CustomizeTimePicker.OnTimePickerListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                // The picked time is written in the same format as the initial
                                // value; for example, 14 and 5 give "14:05" or "02:05 PM".
                                txtTime.setText(getTime(hourOfDay, minute));
                            }
                        });
            }
        });
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat out = null;
        // The pattern matches the one in getTime, so the text parses in createDateAfterOffset. A
        // 24-hour "09:30" passes its \d{1,2}:\d{2} check, while "09:30 AM" takes the hh:mm aa
        // branch.
        if (DateFormat.is24HourFormat(getActivity())) {
            out = new SimpleDateFormat("HH:mm");
        } else {
            out = new SimpleDateFormat("hh:mm aa");
        }
        String time = out.format(c.getTime());
        txtTime.setText(time);
        edtDosage.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the Next action is consumed; returning false for any other action keeps the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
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

    /**
     * The reason request runs here, after onCreateView has assigned spn, which its reply fills.
     * destroy() is called before getInstance(getActivity()), the same pairing used before the save
     * request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(getActivity()).getTakenReason(true, UserPreference.getUserData(getActivity()).getSessionToken(), takenReasonCallback);
    }

    /**
     * java.sql.Time(hr, min, 0) builds that clock time on the epoch date in the default zone, so
     * formatting it returns the same hour and minute in the device's clock style.
     */
    private String getTime(int hr, int min) {
        Time tme = new Time(hr, min, 0);//seconds by default set to zero
        Format formatter = null;
        if (DateFormat.is24HourFormat(getActivity())) {
            formatter = new SimpleDateFormat("HH:mm");
        } else {
            formatter = new SimpleDateFormat("hh:mm aa");
        }
        return formatter.format(tme);

    }


    /**
     * Joins the shared date in MyMedicationPillboxFragmentNew.globalDate with the visible time
     * text. Returns null when createDateAfterOffset cannot parse them, and saveTakenReason sends
     * that value as "date".
     */
    private String convertDateTimeInGMT() {
        String time = txtTime.getText().toString();
        String gmtTime = createDateAfterOffset(MyMedicationPillboxFragmentNew.globalDate, time);
        return gmtTime;
    }

    /**
     * Expects myDate as yyyy-MM-dd and currentTme as "HH:mm" or "hh:mm aa". The trailing Z is a literal, so
     * the text is parsed in the device's default zone. Returns null when parsing fails.
     */
    public static String createDateAfterOffset(final String myDate, final String currentTme) {
        final String dateStr = myDate + "T" + currentTme + "Z";
        // The time is shown in the device's clock style and locale: parse it the same way.
        final SimpleDateFormat simpleFormat = new SimpleDateFormat(currentTme.trim().matches("\\d{1,2}:\\d{2}")
                ? "yyyy-MM-dd'T'HH:mm'Z'" : "yyyy-MM-dd'T'hh:mm aa'Z'", Locale.getDefault());
        Date date = null;
        try {
            date = simpleFormat.parse(dateStr);
            final Calendar mcalendar = Calendar.getInstance();
            final TimeZone mDeviceTimeZone = mcalendar.getTimeZone();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Example with a device zone of UTC+2: a local 10:00 parses to the instant 08:00 UTC,
            // convertTimeToUtc then subtracts the two-hour offset again, and dateString formats
            // the result.
            final Calendar utcDate = convertTimeToUtc(calendar);
            return dateString(utcDate.getTime());
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The text sent as "date" depends on the pattern and zone of the shared
     * Constants.mDateFormatForMyCalendarEventWhileRecieving2 format.
     */
    public static String dateString(final Date date) {
        return Constants.mDateFormatForMyCalendarEventWhileRecieving2.format(date).toString().trim();
    }

    /**
     * Returns a GMT calendar whose instant is the input's minus the zone offset in effect at that
     * instant. For an offset of +2 hours (7,200,000 ms) the millis drop by 7,200,000; for -5 hours
     * they rise by 18,000,000. The offset comes from cal's own zone, which is the device zone for
     * calendars from Calendar.getInstance().
     */
    public static Calendar convertTimeToUtc(final Calendar cal) {
        final int tzOffset = cal.getTimeZone().getOffset(cal.getTimeInMillis());
        final GregorianCalendar tmpCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        tmpCal.setTimeInMillis(cal.getTimeInMillis());
        final long offsetTime = -tzOffset;
        tmpCal.add(Calendar.MILLISECOND, (int) offsetTime);
        return tmpCal;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.menu_save);



        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem firstMenu = menu.getItem(0);
        MenuItem item_save = menu.findItem(R.id.menu_save);
        if (item_save != null) {
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.save));
            // Colours the whole title, from index 0 to its length, with nice_blue.
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            item_save.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Save is triggered here, and the super result is still returned for every item.
        if (i == R.id.menu_save) {
            saveTakenReason();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-empty dosage is required; otherwise only a short toast appears and nothing is sent.
     */
    void saveTakenReason() {
        if (!Utils.isEmpty(edtDosage.getText().toString())) {
            JsonObject payLoad = new JsonObject();
            payLoad.addProperty("id", medicationId);
            payLoad.addProperty("reason", spn.getSelectedItem() + "");
            payLoad.addProperty("comment", edtNote.getText().toString());
            payLoad.addProperty("date", convertDateTimeInGMT());

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id", medicationId);
            // The reason key is left out when nothing is selected or when the choice equals
            // no_reason ignoring case, so that placeholder text is never posted.
            if (spn.getSelectedItem() != null && !spn.getSelectedItem().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.no_reason))) {
                hashMap.put("reason", spn.getSelectedItem().toString());
            }
            hashMap.put("comment", edtNote.getText().toString());
            // convertDateTimeInGMT is evaluated again here, and a null result from a failed parse
            // is still put under "date".
            hashMap.put("date", convertDateTimeInGMT());
            hashMap.put("dosage", edtDosage.getText().toString());
            // The reply to this request arrives in addTakenReasonCallback.
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(getActivity()).postAddTakenReason(true, UserPreference.getUserData(getActivity()).getSessionToken(),
                    addTakenReasonCallback, hashMap);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Please_select_reason), Toast.LENGTH_SHORT).show();
        }
    }


}
