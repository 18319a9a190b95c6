/*
 * Form for adding one immunization record with a name and a date. Tapping the date field opens a
 * picker that starts at the date already in the field, or at today when the field is empty. Save
 * checks the name and then the date, and posts both to a patient route or a doctor route. The date
 * is sent in server format. A successful reply closes the host activity with the reply JSON as its
 * result.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DatePickerPopup;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AddImmunizationFragment extends ProfileBaseFragment {

    EditText nameEt, dateEt;
    Button saveBtn;

    /**
     * Takes no arguments; the form starts empty and can only create a record.
     */
    public static AddImmunizationFragment newInstance() {
        return new AddImmunizationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_immunization_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        nameEt = (EditText) view.findViewById(R.id.name);
        dateEt = (EditText) view.findViewById(R.id.date);
        dateEt.setOnClickListener(dateClickListener);
        saveBtn = (Button) view.findViewById(R.id.saveChanges);
        saveBtn.setOnClickListener(saveClickListener);
    }

    /**
     * Hides the soft keyboard first so it does not cover the picker. The picker starts at the
     * field's date when the field holds text other than "null", and at today otherwise.
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Calendar myCal = null;
            if (dateEt.getText().length() > 0 && !dateEt.getText().toString().equalsIgnoreCase("null")) {
                // Expects the field to hold the medium format that the picker writes back.
                myCal = DateUtils.getCalendarFromMediumFormat(dateEt.getText().toString());
                DatePickerPopup dp = new DatePickerPopup(getActivity(), "", dateEt,
                        myCal.get(Calendar.DAY_OF_MONTH), myCal.get(Calendar.MONTH) + 1
                        , myCal.get(Calendar.YEAR));
                dp.show(dateEt);
            } else {
                myCal = Calendar.getInstance();
                DatePickerPopup dp = new DatePickerPopup(getActivity(), "", dateEt,
                        myCal.get(Calendar.DAY_OF_MONTH), myCal.get(Calendar.MONTH) + 1
                        , myCal.get(Calendar.YEAR));
                dp.show(dateEt);
            }
        }
    };

    /**
     * Checks run in order. An empty name sets an error on the name field and focuses it. An empty
     * date only shows a toast. The request is sent only when both are filled.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (nameEt.getText().toString().length() <= 0) {
                nameEt.setError(getActivity().getResources().getString(R.string.enter_name));
                nameEt.setFocusable(true);
                nameEt.requestFocus();
            } else if (dateEt.getText().toString().length() <= 0) {
                Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
            } else {
                if (nameEt.getText().toString().length() > 0 && dateEt.getText().toString().length() > 0) {
                    String route = null;
                    // The patient app posts to its own route. The doctor app formats the selected
                    // patient into its route.
                    if (!AppSharedPref.isDoctorApp(getActivity())) {
                        route = getString(R.string.mp_immunization_post_route);
                    } else {
                        route = String.format(getString(R.string.mp_immunization_post_route_from_doctor),
                                AppSharedPref.getDoctorPatient(getActivity()));
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("name", nameEt.getText().toString());
                    // Converts the medium date shown to the user into the server's date format
                    // without a time zone.
                    map.put("date", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(dateEt.getText().toString()));
                    MyProfileWebService.destroy();
                    MyProfileWebService.getInstance(getActivity()).
                            postData(true, saveCallback,
                                    UserPreference.getUserData(getActivity()).getSessionToken(),
                                    getActivity(), route, map);
                }
            }
        }
    };

    /****
     * Save button callback
     */
    private WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        // Only a reply with success 1 closes the screen. Any other reply leaves the form open with
        // no message.
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response.optInt("success") == 1) {
                returnWithData(response.toString());
            }
        }
    };

    /**
     * Sets RESULT_OK with the reply under "result", shows the saved toast and finishes the
     * activity. Unlike the allergy screen, no edit flag is returned.
     */
    private void returnWithData(String json) {
        Intent in = new Intent();
        in.putExtra("result", json);
        getActivity().setResult(Activity.RESULT_OK, in);
        Utils.showCustomToast(getActivity(),
                getActivity().getResources().getString(R.string.mp_dialog_title),
                getActivity().getResources().getString(R.string.record_saved));
        getActivity().finish();
    }
}
