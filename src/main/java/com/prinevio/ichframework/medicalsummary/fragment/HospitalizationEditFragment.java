/*
 * Provides the form that edits a patient's hospitalization record: readmit risk, discharge date,
 * and the most recent hospital stay. The model arrives as a serialized argument built by
 * newInstance and pre-fills the form once the views are bound. On save, the fields are collected
 * into a parameter map and sent as a PUT through MyProfileWebService to a route built from the
 * current doctor-patient value. A reply whose success key is 1 sets RESULT_OK with the raw
 * response on the host activity and finishes it; any other reply keeps the form open with an error
 * toast.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.Hospitalization;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationEditFragment extends MedicalSummaryBaseFragment {

    private Spinner readmitRiskSpinner;
    private EditText dischargeDate;
    private EditText recentDate;
    private EditText hospitalName;
    private Button saveChangesBtn;

    public HospitalizationEditFragment() {
        // Required empty public constructor
    }

    /**
     * This factory is the only place shown that puts the model under "hospitalization", which is
     * the key setFragmentData reads back.
     */
    public static HospitalizationEditFragment newInstance(Hospitalization hospitalization) {
        HospitalizationEditFragment f = new HospitalizationEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("hospitalization", hospitalization);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ms_hospitialization_edit_fragment_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);
        // Binding order matters: setFragmentData runs last, after the spinner adapter is set, so
        // setSpinner can select an item from it.
        hideKeyboard(view, getActivity());
        readmitRiskSpinner = view.findViewById(R.id.readmitRiskSpinner);
        dischargeDate = view.findViewById(R.id.dischargeDate);
        dischargeDate.setOnClickListener(dischargeDateClickListener);
        hospitalName = view.findViewById(R.id.hospitalName);
        recentDate = view.findViewById(R.id.recentDate);
        recentDate.setOnClickListener(recentDateClickListener);
        saveChangesBtn = view.findViewById(R.id.saveChanges);
        saveChangesBtn.setOnClickListener(saveClickListener);

        // The same string array backs both the spinner adapter and the setSpinner lookups in
        // setFragmentData, so selected values map to these entries.
        String[] readmitRiskArray = getResources().getStringArray(R.array.readmit_risk_array);
        ArrayList<String> riskList = new ArrayList<>(Arrays.asList(readmitRiskArray));
        ArrayAdapter<String> riskAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_select_one_item, riskList);
        riskAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain ArrayAdapter is wrapped in CustomSpinnerAdapter together with the "select one"
        // item layout, and that wrapper is what the spinner uses.
        readmitRiskSpinner.setAdapter(new CustomSpinnerAdapter(riskAdapter, R.layout.spinner_select_one_item, getActivity()));
        readmitRiskSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

        setFragmentData();
    }

    private void setFragmentData() {
        // With no model argument the form stays empty, and saving still sends empty strings for
        // every field.
        if (getArguments().getSerializable("hospitalization") != null) {
            Hospitalization hospitalization = (Hospitalization) getArguments().getSerializable("hospitalization");
            if (hospitalization.getReadmitRisk() != null ){
                // A readmit risk longer than one character is selected as-is. An empty or
                // one-character value selects the no_issue string instead. A null value leaves the
                // spinner at its default.
                if ( hospitalization.getReadmitRisk().length() > 1 ) {
                    setSpinner(readmitRiskSpinner, getActivity().getResources().getStringArray(R.array.readmit_risk_array), hospitalization.getReadmitRisk());
                } else{
                    setSpinner(readmitRiskSpinner, getActivity().getResources().getStringArray(R.array.readmit_risk_array), getString(R.string.no_issue));
                }
            }
            if ( hospitalization.getDischargeDate() != null ){
                String date =  DateUtils.getMediumDateFormat(hospitalization.getDischargeDate());
                dischargeDate.setText(date);
            }
            // getRecentHospitalization is dereferenced without a null check here, so the model is
            // expected to always carry that nested object.
            if ( hospitalization.getRecentHospitalization().getHospital() != null ){
                hospitalName.setText(hospitalization.getRecentHospitalization().getHospital());
            }
            if ( hospitalization.getRecentHospitalization().getDate() != null ){
                String date =  DateUtils.getMediumDateFormat(hospitalization.getRecentHospitalization().getDate());
                recentDate.setText(date);
            }
        }
    }

    /**
     * Both date fields open a picker through setCalendarDate instead of being typed into, which
     * keeps their text in the medium format that saveChanges converts back.
     */
    private final View.OnClickListener dischargeDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCalendarDate(dischargeDate, getActivity(), false, true);
        }
    };

    private final View.OnClickListener recentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCalendarDate(recentDate, getActivity(), false, true);
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    private void saveChanges() {
        HashMap<String, Object> params = new HashMap<>();

        // The selected item is sent only when the spinner position is not 1. At position 1 an
        // empty string is sent instead.
        if (readmitRiskSpinner.getSelectedItemPosition() != 1) {
            params.put("readmitRisk", readmitRiskSpinner.getSelectedItem());
        } else {
            params.put("readmitRisk","");
        }

        // Empty date fields are sent as empty strings, not omitted, so every key is always present
        // in the request.
        if (dischargeDate.getText() != null && dischargeDate.getText().length() > 0) {
            params.put("dischargeDate", DateUtils.convertMediumFormatToServerFormat(dischargeDate.getText().toString()));
        } else {
            params.put("dischargeDate","");
        }

        // The recent stay is built as its own JSON object, and the hospital name is sent even when
        // blank.
        JSONObject recHosObj = new JSONObject();
        try {
            if (recentDate.getText() != null && recentDate.getText().length() > 0) {
                recHosObj.put("date", DateUtils.convertMediumFormatToServerFormat(recentDate.getText().toString()));
            } else {
                recHosObj.put("date","");
            }
            recHosObj.put("hospital", hospitalName.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nested object goes into the map as its JSON text, for example
        // {"date":"","hospital":"X"}, not as a map or JSONObject.
        params.put("recentHospitalization", recHosObj.toString());

        // The route template is filled with the doctor-patient value from shared preferences, not
        // with anything carried in the model.
        String editRoute = String.format(getResources().getString(R.string.ms_hospitalization_edit_route), AppSharedPref.getDoctorPatient(getActivity()));
        String sessionToken = (UserPreference.getUserData(getActivity()).getSessionToken());

        //Call service
        MyProfileWebService.destroy();
        // destroy is called before getInstance. Keep that order, since the PUT goes through the
        // instance returned afterward. The progress bar stays up until the callback hides it.
        showProgressBar();
        MyProfileWebService
                .getInstance(getActivity())
                .putData(false, saveCallback, sessionToken, getActivity(), editRoute, params);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                // Nothing is shown if the fragment has been detached by the time the reply
                // arrives.
                if (HospitalizationEditFragment.this.isAdded()) {
                    hideProgressBar();
                    // A null reply or a missing success key counts as a failure; the form stays
                    // open and the user is told the record was not saved.
                    int success = response != null ? response.optInt(Constants.SUCCESS_KEY, 0) : 0;
                    if (success == 1) {
                        Intent data = new Intent();
                        // The full server reply travels back to the caller as a string under
                        // "result" along with RESULT_OK.
                        data.putExtra("result", response.toString());
                        getActivity().setResult(Activity.RESULT_OK, data);
                        Utils.showCustomToast(getActivity(),
                                getActivity().getResources().getString(R.string.mp_dialog_title),
                                getActivity().getResources().getString(R.string.record_saved));
                        // Finishing the host activity here is what returns RESULT_OK to whoever
                        // launched it.
                        getActivity().finish();
                    } else {
                        Utils.showCustomToast(getActivity(),
                                getActivity().getResources().getString(R.string.mp_dialog_title),
                                "The record could not be saved. Please try again.");
                    }
                }

            } catch (Exception e) {
                // Any exception while handling the reply is only printed. The progress bar may
                // already be hidden, and the form stays open.
                e.printStackTrace();
            }
        }
    };
}
