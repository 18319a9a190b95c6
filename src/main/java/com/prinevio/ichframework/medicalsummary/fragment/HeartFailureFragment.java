/*
 * Shows a read-only summary of five heart-failure medication answers and, in the doctor app, lets
 * the user open an editor for them. Once the activity is created, the fragment requests the data
 * using the route held in its "service" argument. The callback parses the JSON with Gson, stores
 * the model in a field and fills the views from it. A successful return from the editor repeats
 * the same request, so the screen reloads from the server and does not read the editor's result.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.HeartFailureEditActivity;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureResponse;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONObject;

public class HeartFailureFragment extends MedicalSummaryBaseFragment {

    private Context ctx;
    /**
     * Stays null until the first successful response is parsed. Until then the edit click does
     * nothing and setHeartFailureData draws nothing.
     */
    private HeartFailureresponseModel heartFailureresponse = null;

    /**
     * Each medication has three views: a label that shows the answer, a value view for the unit,
     * and a detail row whose visibility setHeartFailureData switches.
     */
    private TextView betaBlocker, acei, aldosterone, antiplatelets, statins;
    private TextView betaBlockerValue, aceiValue, aldosteroneValue, antiplateletsValue, statinsValue;
    private LinearLayout betaBlockerLayout, aceiLayout, aldosteroneLayout, antiplateletsLayout, statinsLayout;

    public HeartFailureFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_heart_failure_view, container, false);
        getUiContrls(v);
        return v;
    }

    private void getUiContrls(View v) {
        // The context is captured here because the fetch and the preference check both need it,
        // and getHeartFailureInfo later reuses this field.
        ctx = getActivity();
        setProgressBarLayout(v);
        setCardViewBackground(ctx,v);
        setHeaderText(v, getArguments());
        betaBlocker = v.findViewById(R.id.betaBlockerTv);
        betaBlockerValue = v.findViewById(R.id.betaBlockerValue);
        betaBlockerLayout = v.findViewById(R.id.betaBlocerDetailsLayout);

        acei = v.findViewById(R.id.aceiTv);
        aceiValue = v.findViewById(R.id.aceiValueTv);
        aceiLayout = v.findViewById(R.id.aceiDetailsLayout);

        aldosterone = v.findViewById(R.id.aldosteroneTv);
        aldosteroneValue = v.findViewById(R.id.aldosteroneValueTv);
        aldosteroneLayout = v.findViewById(R.id.aldosteroneDetailsLayout);

        antiplatelets = v.findViewById(R.id.antiplateletsTv);
        antiplateletsValue = v.findViewById(R.id.antiplateletsValueTv);
        antiplateletsLayout = v.findViewById(R.id.antiplateletsDetailsLayout);

        statins = v.findViewById(R.id.statinsTv);
        statinsValue = v.findViewById(R.id.statinsValueTv);
        statinsLayout = v.findViewById(R.id.statinsDetailsLayout);

        ImageView editIcon = v.findViewById(R.id.iv_heartfailure_edit);


        // Outside the doctor app the icon keeps the visibility set in the layout and gets no
        // listener, so the editor cannot be opened from here.
        if(AppSharedPref.isDoctorApp(ctx)){
            editIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(editClickLister);
        }
    }

    private final View.OnClickListener editClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click before any data has loaded is ignored, so the editor always receives a
            // populated model.
            if (heartFailureresponse != null){
                Intent intent = new Intent();
                intent.setClass(getContext(), HeartFailureEditActivity.class);
                intent.putExtra("heartFailure", heartFailureresponse);
                // Request code 1 must match the check in onActivityResult, or a saved edit will
                // not trigger a reload.
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the current display as it is. Only RESULT_OK
        // refetches.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getHeartFailureInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here and not in onCreateView, so all view fields are already bound when
        // the callback fills them.
        getHeartFailureInfo();
    }

    private void getHeartFailureInfo() {
        // When the "service" argument is absent, no request is made and the progress bar is never
        // shown.
        if (getArguments().getString("service")!=null) {
            showProgressBar();
            String service=getArguments().getString("service");
            // Drops the first character of the service string before it is used as the route, for
            // example "/a/b" becomes "a/b".
            String route=service.substring(1,service.length());

            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, heartFailureCallback, route);
        }
    }

    private final WebServiceV2.WebServiceCallback heartFailureCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // The reply can arrive after the fragment has been detached. The isAdded check stops
            // view and resource access in that case.
            if (isAdded()) {
                hideProgressBar();
                // The progress bar is hidden for every reply while attached, but data is applied
                // only when the success key equals 1. A null result or any other value leaves the
                // previous data on screen.
                if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                    HeartFailureResponse res = new Gson().fromJson(result.toString(), HeartFailureResponse.class);
                    if (res != null && res.getMessage() != null) {
                        // The model sits under the response's message. It is kept in a field so
                        // the edit click can pass the same object to the editor.
                        heartFailureresponse = res.getMessage();

                        setHeartFailureData();
                    }
                }
            }
        }
    };

    private void setHeartFailureData() {
        if(heartFailureresponse!=null){
            // "Yes" in any letter case hides the detail row and shows only the answer. Any other
            // answer goes through the else branch.
            if(heartFailureresponse.getBetaBlockers().getValue().equalsIgnoreCase("Yes")){
                betaBlockerLayout.setVisibility(View.GONE);
                betaBlocker.setText(heartFailureresponse.getBetaBlockers().getValue());
            }else{
                betaBlockerLayout.setVisibility(View.VISIBLE);
                betaBlocker.setText(heartFailureresponse.getBetaBlockers().getValue());
                // For a non-"Yes" answer longer than one character, the unit is shown after a
                // colon. For example, "No" with unit "x" shows "No" and ": x". An empty or
                // one-character answer hides the row again.
                if (heartFailureresponse.getBetaBlockers().getValue().length() > 1) {
                    betaBlockerValue.setText(": " + heartFailureresponse.getBetaBlockers().getUnit());
                } else {
                    betaBlockerLayout.setVisibility(View.GONE);
                }
            }

            if(heartFailureresponse.getAcei().getValue().equalsIgnoreCase("Yes")){
                aceiLayout.setVisibility(View.GONE);
                acei.setText(heartFailureresponse.getAcei().getValue());
            }else{
                aceiLayout.setVisibility(View.VISIBLE);
                acei.setText(heartFailureresponse.getAcei().getValue());
                if (heartFailureresponse.getAcei().getValue().length() > 1) {
                    aceiValue.setText(": " + heartFailureresponse.getAcei().getUnit());
                } else {
                    aceiLayout.setVisibility(View.GONE);
                }
            }

            // Aldosterone, antiplatelets and statins use a different rule from the first two. For
            // a non-"Yes" answer, the row is made visible, showing the unit without a colon, only
            // when the unit is non-empty. An empty unit leaves the row's visibility unchanged.
            if(heartFailureresponse.getAldosterone().getValue().equalsIgnoreCase("Yes")){
                aldosteroneLayout.setVisibility(View.GONE);
                aldosterone.setText(heartFailureresponse.getAldosterone().getValue());
            }else{
                aldosterone.setText(heartFailureresponse.getAldosterone().getValue());
                if (!heartFailureresponse.getAldosterone().getUnit().isEmpty()) {
                    aldosteroneLayout.setVisibility(View.VISIBLE);
                    aldosteroneValue.setText(heartFailureresponse.getAldosterone().getUnit());
                }
            }

            if(heartFailureresponse.getAntiplatelets().getValue().equalsIgnoreCase("Yes")){
                antiplateletsLayout.setVisibility(View.GONE);
                antiplatelets.setText(heartFailureresponse.getAntiplatelets().getValue());
            }else{
                antiplatelets.setText(heartFailureresponse.getAntiplatelets().getValue());
                if (!heartFailureresponse.getAntiplatelets().getUnit().isEmpty()) {
                    antiplateletsLayout.setVisibility(View.VISIBLE);
                    antiplateletsValue.setText(heartFailureresponse.getAntiplatelets().getUnit());
                }
            }
            if(heartFailureresponse.getStatins().getValue().equalsIgnoreCase("Yes")){
                statinsLayout.setVisibility(View.GONE);
                statins.setText(heartFailureresponse.getStatins().getValue());
            }else{
                statins.setText(heartFailureresponse.getStatins().getValue());
                if (!heartFailureresponse.getStatins().getUnit().isEmpty()) {
                    statinsLayout.setVisibility(View.VISIBLE);
                    statinsValue.setText(heartFailureresponse.getStatins().getUnit());
                }
            }
        }
    }
}
