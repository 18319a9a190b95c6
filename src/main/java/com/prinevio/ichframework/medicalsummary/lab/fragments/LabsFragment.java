/*
 * Loads the patient's labs once the activity is created and builds one row per lab, showing its
 * name and its range with the unit. In the doctor app, a tap opens LabsAddValueFragment, whose
 * refresh listener runs getLabs again, and a long press starts VitalAddRuleActivity with the lab.
 * The "no data" view shows when the list is empty.
 */
package com.prinevio.ichframework.medicalsummary.lab.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.fragment.LabsAddValueFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.lab.alert.VitalAddRuleActivity;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONArray;

import java.util.List;

/**
 * The patient's lab tests with their reference ranges. In the doctor app a tap adds a value and a
 * long press opens the lab's alert range.
 */
public class LabsFragment extends MedicalSummaryBaseFragment {
    /**
     * Rows are rebuilt here on each load.
     */
    private LinearLayout labsLayout;
    private TextView noDataAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_labs_view, container, false);
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        labsLayout = view.findViewById(R.id.labsLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLabs();
    }

    /**
     * Used for the first load and again as the refresh after a value is added.
     */
    private void getLabs() {
        showProgressBar();
        String route = String.format(getString(R.string.ms_labs_route), AppSharedPref.getDoctorPatient(getActivity()));
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, labsCallback, route);
    }

    /**
     * Ignored once the fragment is detached. A failed answer keeps the rows already shown.
     */
    private final WebServiceV2.WebServiceCallback labsCallback = response -> {
        if (isAdded()) {
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                setLabs(response.optJSONArray(Constants.MESSAGE_KEY));
            }
        }
    };

    private void setLabs(JSONArray labs) {
        // A missing array is parsed as "[]", so the list is empty rather than null.
        List<LabsModel> list = new Gson().fromJson(labs == null ? "[]" : labs.toString(),
                new TypeToken<List<LabsModel>>() {
                }.getType());
        // Rows are cleared first, so a reload replaces the rows instead of appending to them.
        labsLayout.removeAllViews();
        noDataAvailable.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final LabsModel lab : list) {
            View row = inflater.inflate(R.layout.ms_text_list_item, labsLayout, false);
            ((TextView) row.findViewById(R.id.itemText)).setText(lab.getName());
            TextView range = row.findViewById(R.id.itemSubText);
            range.setVisibility(View.VISIBLE);
            range.setText(lab.getRefRange() + " " + lab.getUnit());
            // Outside the doctor app, the rows take no clicks.
            if (AppSharedPref.isDoctorApp(getActivity())) {
                row.setOnClickListener(v -> addValue(lab));
                row.setOnLongClickListener(v -> {
                    Intent intent = new Intent(getActivity(), VitalAddRuleActivity.class);
                    intent.putExtra("data", lab);
                    startActivity(intent);
                    // Returning true consumes the long press, so the tap handler does not also
                    // run.
                    return true;
                });
            }
            labsLayout.addView(row);
        }
    }

    private void addValue(LabsModel lab) {
        LabsAddValueFragment dialog = new LabsAddValueFragment();
        dialog.setLabData(lab);
        // After a value is added, the labs are fetched again.
        dialog.setRefreshListener(this::getLabs);
        dialog.show(getChildFragmentManager(), "labValue");
    }

    /**
     * Told when a value was added, so the labs reload.
     */
    public interface onRefresh {
        /**
         * Called when a lab value was added.
         */
        void onRefresh();
    }
}
