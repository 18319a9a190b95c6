/*
 * Loads a heart-failure baseline record from a service path given in the arguments and shows its
 * fields in text views. The load runs in onActivityCreated and again when the edit screen returns
 * success. The response's message object is kept in json and drives both the display and the edit
 * screen. In the doctor app the edit icon is made visible, and tapping it sends json as a string
 * to HeartFailureEditActivity with request code 1.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.HeartFailureEditActivity;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartFailureBaselineFragment extends MedicalSummaryBaseFragment {
    private TextView orthopnea, sleepDisturbance, rhythmOptions, heartFailureOptions, funcationalStatus, aicdType, aicdManufacturer;
    private LinearLayout aicdLayout;
    /**
     * Message object from the last successful load; it is null until then, and the edit click does
     * nothing while it is null.
     */
    private JSONObject json = null;
    private ImageView editIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_heart_failure_baseline_view, container, false);
        getUiContrls(rootView);
        return rootView;
    }

    private void getUiContrls(View rootView) {
        setProgressBarLayout(rootView);
        setCardViewBackground(getActivity(), rootView);
        setHeaderText(rootView, getArguments());
        orthopnea = (TextView) rootView.findViewById(R.id.orthopneaTv);
        sleepDisturbance = (TextView) rootView.findViewById(R.id.sleepDisturbancesTv);
        rhythmOptions = (TextView) rootView.findViewById(R.id.rhythmOptionTv);
        funcationalStatus = (TextView) rootView.findViewById(R.id.functionalStatus);
        heartFailureOptions = (TextView) rootView.findViewById(R.id.heartFailureOption);
        aicdType = (TextView) rootView.findViewById(R.id.aicdType);
        aicdManufacturer = (TextView) rootView.findViewById(R.id.aicdManufacturer);
        aicdLayout = (LinearLayout) rootView.findViewById(R.id.aicdLayout);
        editIV = (ImageView) rootView.findViewById(R.id.iv_heartfailure_edit);
        // Only the icon's visibility depends on the doctor app; the click listener is attached in
        // every case.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            editIV.setVisibility(View.VISIBLE);
        }
        editIV.setOnClickListener(editClickLister);

    }

    private final View.OnClickListener editClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (json == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getContext(), HeartFailureEditActivity.class);
            intent.putExtra("heartFailure", json.toString());
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor must return a "result" extra holding JSON, and the data is reloaded only when
        // that JSON reports success 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                JSONObject jsonObject = new JSONObject(data.getStringExtra("result"));
                if (jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                    getHeartFailureInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHeartFailureInfo();
    }

    /**
     * Needs a "service" argument; without one nothing is requested and the progress bar stays
     * hidden.
     */
    private void getHeartFailureInfo() {
        LogUtils.LOGD("robin", getArguments().getString("service"));
        if (getArguments().getString("service") !=null) {
            showProgressBar();
            String url = getArguments().getString("service");
            // Drops the first character of the path, so "/abc" becomes "abc", and uses the rest as
            // the service URL.
            String serviceURL = url.substring(1, url.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, heartFailureCallback, serviceURL);

        }
    }

    private final WebServiceV2.WebServiceCallback heartFailureCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // A null response or one without success 1 hides the progress bar and leaves the
                // earlier values on screen.
                if (response != null) {
                    if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                        setHeartFailureData(response.optJSONObject(Constants.MESSAGE_KEY));
                    }
                }
            }
        }
    };

    /**
     * Each field is updated only when its key is present, so a key missing from a reload keeps its
     * old text.
     */
    private void setHeartFailureData(JSONObject response) {
        if (response != null) {
            this.json = response;
            if (response.has("orthopnea")) {
                setValueByKey(response, "orthopnea", orthopnea);
            }
            if (response.has("sleepDisturbances")) {
                setValueByKey(response, "sleepDisturbances", sleepDisturbance);
            }
            if (response.has("rhythmOptions")) {
                setValueByKey(response, "rhythmOptions", rhythmOptions);
            }
            if (response.has("functionalStatus")) {
                setValueByKey(response, "functionalStatus", funcationalStatus);
            }
            if (response.has("ejectionFraction")) {
                setValueByKey(response, "ejectionFraction", heartFailureOptions);
            }
            // aicd is read directly: its value goes to aicdType and its unit to aicdManufacturer.
            // With no aicd key the whole aicd layout is hidden.
            if (response.has("aicd")) {
                if (response.optJSONObject("aicd").has("value")) {
                    aicdType.setText(response.optJSONObject("aicd").optString("value"));
                }
                if (response.optJSONObject("aicd").has("unit")) {
                    aicdManufacturer.setText(response.optJSONObject("aicd").optString("unit"));
                }
            } else {
                aicdLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads a value/unit object under key and shows the value with the unit appended and no space
     * between them. For example, value "35" and unit "%" show "35%". A unit with no value shows
     * just the unit, and a key that is not an object leaves the text view unchanged.
     */
    private void setValueByKey(JSONObject json, String key, TextView tv) {
        JSONObject mainObj = json.optJSONObject(key);
        if (mainObj != null) {
            String value = "";
            if (mainObj.has("value")) {
                value = mainObj.optString("value");
            }
            if (mainObj.has("unit")) {
                value = value + mainObj.optString("unit");
            }
            tv.setText(value);
        }
    }

}
