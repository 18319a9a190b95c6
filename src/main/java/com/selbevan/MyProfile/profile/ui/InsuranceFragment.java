/*
 * Loads the user's insurance record into five text fields and saves edits back to the server.
 * onCreateView binds the views and starts a GET; its callback fills the fields from the response's
 * message object, passing effectiveDate through DateUtils.getMediumFormatWithoutTimeZone. Tapping
 * the date field opens a picker seeded from the date shown, and the save button collects every
 * field into a map, converts the date back to server format, and sends it with putData. The medium
 * date format in the effectiveDate field is the format that setInsuranceData writes, and that the
 * picker listener and saveChanges read.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DatePickerPopup;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceFragment extends ProfileBaseFragment {
    private EditText effectiveDate, insuranceName, planName, policyNumber, groupNumber;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_insurance_fragment_layout, container, false);
        getUiControls(view);
        getInsuranceData();

        return view;
    }

    private void getInsuranceData() {
        String restUrL = getString(R.string.mp_insurance_v2_get_route);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService myWebService = MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()));
        // The session token from the stored user data authorizes the request, and the response
        // goes to insuranceCallback.
        myWebService.getData(false, insuranceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), restUrL);

    }

    private final WebServiceV2.WebServiceCallback insuranceCallback = jsonObject -> {

        // The response can arrive after the fragment is detached, so the fields are only touched
        // while it is still added.
        if (InsuranceFragment.this.isAdded()) {
            hideProgressBar();
            if (jsonObject != null) {
                setInsuranceData(jsonObject);
            }
        }
    };

    private void getUiControls(View view) {
        context = getActivity();
        insuranceName = view.findViewById(R.id.insurance_name_et);
        planName = view.findViewById(R.id.plan_et);
        effectiveDate = view.findViewById(R.id.calendar);
        policyNumber = view.findViewById(R.id.policy_number_et);
        groupNumber = view.findViewById(R.id.group_number_et);
        Button saveButton = view.findViewById(R.id.saveButton);

        saveButton.setOnClickListener(saveBtnClickListener);
        // The date field opens a picker on click instead of relying on typed input.
        effectiveDate.setOnClickListener(effectiveBtnClickListener);

        setProgressBarLayout(view);

    }

    private final View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    private final View.OnClickListener effectiveBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int currentYear;
            int currentDay;
            int currentMonth;
            // An empty field seeds the picker with today's date; otherwise the displayed date is
            // parsed back from medium format.
            if (effectiveDate.getText().length() > 0) {
                Calendar cal = DateUtils.getCalendarFromMediumFormat(effectiveDate.getText().toString());
                currentYear = cal.get(Calendar.YEAR);
                currentDay = cal.get(Calendar.DATE);
                // Calendar months run from 0, so one is added to get 1 to 12; for example a March
                // date gives 2 + 1 = 3.
                currentMonth = cal.get(Calendar.MONTH) + 1;
            } else {
                currentYear = Calendar.getInstance().get(Calendar.YEAR);
                currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                currentDay = Calendar.getInstance().get(Calendar.DATE);
            }

            // The picker is given the effectiveDate field itself along with the day, month and
            // year worked out above.
            DatePickerPopup datePicker = new DatePickerPopup(getActivity(), "", effectiveDate, currentDay, currentMonth, currentYear, false);
            datePicker.show(effectiveDate);
        }
    };

    private void saveChanges() {

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("primaryInsurance", insuranceName.getText().toString());
        parameters.put("planName", planName.getText().toString());
        // The displayed medium-format date is converted to server format before sending, the
        // reverse of the conversion in setInsuranceData.
        String date = DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(effectiveDate.getText().toString());
        parameters.put("effectiveDate", date);
        parameters.put("policyNumber", policyNumber.getText().toString());
        parameters.put("groupNumber", groupNumber.getText().toString());
        String restUrl = getResources().getString(R.string.mp_insurance_v2_put_route);
        String accessToken = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService webService = MyProfileWebService.getInstance(getActivity());
        // The response arrives in saveCallback, which hides the progress bar started just above.
        webService.putData(false, saveCallback, accessToken, getActivity(), restUrl, parameters);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (InsuranceFragment.this.isAdded()) {
                    hideProgressBar();
                    if (jsonObject == null) {
                        return;
                    }
                    // getInt throws when success is missing or not a number; the catch below
                    // swallows it, so no confirmation is shown.
                    final String success = jsonObject.getInt("success") + "";

                    // Only a success value of 1 shows the record-saved message; any other value
                    // shows nothing.
                    if (success.equals("1")) {
                        Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private void setInsuranceData(JSONObject jsonObject) {

        try {
            if (jsonObject != null) {
                // The record sits under message; if that key is missing, getJSONObject throws and
                // no field is changed.
                jsonObject = jsonObject.getJSONObject("message");
                // optString gives an empty string for a missing key, so an absent field clears
                // that EditText.
                insuranceName.setText(jsonObject.optString("primaryInsurance"));
                planName.setText(jsonObject.optString("planName"));
                effectiveDate.setText(DateUtils.getMediumFormatWithoutTimeZone(jsonObject.optString("effectiveDate")));
                policyNumber.setText(jsonObject.optString("policyNumber"));
                groupNumber.setText(jsonObject.optString("groupNumber"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.insurance_information), context);
    }
}
