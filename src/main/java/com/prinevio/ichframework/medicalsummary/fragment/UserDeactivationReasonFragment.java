/*
 * Loads the server's deactivation reasons into radio buttons once the activity is created.
 * Deactivate then puts active false, with the checked reason's text, to the patient status route.
 * The listener receives RESULT_OK only after a successful answer.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Asks why the patient is deactivated, from the server's list of reasons, and deactivates them
 * with that reason. The listener is told RESULT_OK once the server did it.
 */
public class UserDeactivationReasonFragment extends MedicalSummaryBaseFragment {
    /**
     * Must be set by the host. While it is null, a successful deactivation closes nothing.
     */
    private UserDeactivationReasonActivity.OnDeactivateListener listener;
    private RadioGroup reasonGroup;

    public void setListener(UserDeactivationReasonActivity.OnDeactivateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_deactivation_reason_view, container, false);
        setProgressBarLayout(view);
        reasonGroup = view.findViewById(R.id.reasonGroup);
        Button deactivate = view.findViewById(R.id.deactivateButton);
        deactivate.setOnClickListener(v -> deactivate());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgressBar();
        // The shared service is destroyed before getInstance is called.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, response -> {
            if (isAdded()) {
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    // The message is expected to be an array of reason strings. A failed answer
                    // leaves the group empty.
                    setReasons(response.optJSONArray(Constants.MESSAGE_KEY));
                }
            }
        }, UserPreference.getSessionToken(getActivity()), getActivity(), getString(R.string.ms_deactivation_reasons_route));
    }

    private void setReasons(JSONArray reasons) {
        // Clearing the group first means a reload does not duplicate the buttons.
        reasonGroup.removeAllViews();
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            RadioButton reason = new RadioButton(getActivity());
            // Each button needs a unique id, so the group can track the checked one and
            // deactivate() can find it by that id.
            reason.setId(View.generateViewId());
            reason.setText(reasons.optString(i));
            reasonGroup.addView(reason);
        }
    }

    private void deactivate() {
        // With nothing checked, the id is -1, the lookup returns null and the toast asks for a
        // reason.
        RadioButton checked = reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            Toast.makeText(getActivity(), R.string.ms_select_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("active", false);
        // The server receives the reason's displayed text, not an index.
        params.put("reason", checked.getText().toString());
        String route = String.format(getString(R.string.ms_patient_status_route), AppSharedPref.getDoctorPatient(getActivity()));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).putData(true, response -> {
            // A failed call, or one that ends after the fragment is detached, leaves the screen
            // open.
            if (isAdded() && response != null && response.optInt(Constants.SUCCESS_KEY) == 1 && listener != null) {
                listener.finish(Activity.RESULT_OK);
            }
        }, UserPreference.getSessionToken(getActivity()), getActivity(), route, params);
    }
}
