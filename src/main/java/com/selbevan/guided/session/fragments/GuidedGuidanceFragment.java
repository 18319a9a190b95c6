/*
 * Shows a list of guidance items followed by recommended resources. Without preset JSON it
 * requests today's guidance. The guidance callback keeps that response and starts the resource
 * request, and the resource callback hides the progress bar and builds the list from both
 * responses. Parsed guidance is merged with entries from GuidedDashboardVitalFragment's static map
 * and sorted by severity, with the first item expanded. A "HEADER" marker and a ResourceModel
 * follow when resources exist. JSON passed in through setGuidanceJson skips the network, and then
 * only guidance is shown.
 */
package com.selbevan.guided.session.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.education.model.ResourceModel;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.adapter.GuidedGuidanceListAdapter;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidedGuidanceFragment extends HealthTrackerBaseFragment {

    private JSONObject jsonObj;
    private Context context;
    private TextView noDataAvailable;
    private RecyclerView mRecyclerView;
    private GuidedGuidanceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private JSONObject guidanceJsonObject = new JSONObject();
    /**
     * Sent with the resource request; it stays null when the system recreates the fragment through
     * the no-argument constructor.
     */
    private String guidedSessionId;


    /**
     * Used when the system recreates the fragment after a rotation or a process restore.
     */
    public GuidedGuidanceFragment() {
    }

    public GuidedGuidanceFragment(String guidedSessionId) {
        this.guidedSessionId = guidedSessionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guided_guidance_view, container, false);
        context = getActivity();
        initUI(v);
        return v;
    }

    private void initUI(View view) {

        // Initialize TextView to update message if no data available
        noDataAvailable = view.findViewById(com.prinevio.ichframework.R.id.noDataTextView);
        mRecyclerView = view.findViewById(com.prinevio.ichframework.R.id.guidance_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        setProgressBarLayout(view);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // setGuidanceJson must be called before onCreateView for the network requests to be
        // skipped.
        if (jsonObj == null) {
            // The request date is the device's current date, formatted as year-month-day in the
            // default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = simpleDateFormat.format(new Date());
            getGuidanceData(date);
        } else {
            // The empty resource object has no "message" array, so getJSONArray throws a
            // JSONException; it is caught and no resource section is added.
            updateUi(jsonObj, new JSONObject());
        }
    }

    private void getGuidanceData(String date) {
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice healthTrackerWebservice = HealthTrackerWebservice.getInstance(context);
        healthTrackerWebservice.getGuidanceData(context, false, callback, UserPreference.getUserData(context).getSessionToken(), "", date);
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(final JSONObject response) {
            // The response is kept in guidanceJsonObject, which resourceCallback passes to
            // updateUi along with the resource reply.
            getRecommendedResource();
            guidanceJsonObject = response;
        }
    };

    private void updateUi(JSONObject response, JSONObject resourceResponse) {

        List<Object> list = new ArrayList<>();
        if (response != null) {
            List<Guidance> tempList = HtParser.getGuidanceParseList(response);
            // Entries held in GuidedDashboardVitalFragment's static map are appended to the parsed
            // guidance before sorting.
            if (GuidedDashboardVitalFragment.guidanceLinkedHashMap!=null)
                tempList.addAll(new ArrayList<Guidance>(GuidedDashboardVitalFragment.guidanceLinkedHashMap.values()));

            List<Guidance> guidanceList = new ArrayList<>();
            guidanceList.addAll(tempList);
            // Highest severity first
            Collections.sort(guidanceList, (o1, o2) -> {
                // Severities are parsed as integers, and a non-numeric value throws
                // NumberFormatException. Example: severities 1, 3, 2 sort to 3, 2, 1.
                int i = Integer.valueOf(o2.getSeverity()) - (Integer.valueOf(o1.getSeverity()));
                return i;
            });
            if (guidanceList.size()>0) {
                Guidance currentGuidance = guidanceList.get(0);
                currentGuidance.setExpanded(true);
            }
            list.addAll(guidanceList);
        }


        if (resourceResponse != null) {
            Type type = new TypeToken<List<BaseResourceModel>>() {
            }.getType();
            try {
                JSONArray jsonArray = resourceResponse.getJSONArray("message");
                Gson gson = new Gson();
                ArrayList<BaseResourceModel> resourceModelList=   gson.fromJson(jsonArray.toString(), type);
                ResourceModel resourceModel = new ResourceModel();
                resourceModel.setResourceModelList(resourceModelList);

                // An empty resource array adds nothing; otherwise the "HEADER" string goes in just
                // before the ResourceModel.
                if (resourceModelList.size()>0) {
                    list.add("HEADER");
                    list.add(resourceModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With nothing to show, the host activity is closed, the home is sent to the dashboard
        // as Close does, and the dashboard tile is refreshed. This happens only while the
        // fragment is added.
        if (list.size() == 0){
            // An empty list while the fragment is not added changes no visibility, but an empty
            // adapter is still set below.
            if (isAdded()) {
                noDataAvailable.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                getActivity().finish();
                Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_DASHBOARD);
                Utility.updateDashboardTile(context);
            }
        }else {
            noDataAvailable.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }


        // A new adapter is built on each call and replaces the previous one.
        mAdapter = new GuidedGuidanceListAdapter(context, list);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getRecommendedResource() {
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice healthTrackerWebservice = HealthTrackerWebservice.getInstance(context);
        healthTrackerWebservice.getRecommendedResource(context, false, resourceCallback, UserPreference.getUserData(context).getSessionToken(), guidedSessionId);
    }

     /**
      * Runs last in the request chain, so it is where the progress bar is hidden and the list is
      * built.
      */
     WebServiceV2.WebServiceCallback resourceCallback =  (response) -> {
        hideProgressBar();
        updateUi(guidanceJsonObject, response);
    };

    /**
     * Stores the response for initUI, which shows it without a network request when this is called
     * before the view is created.
     */
    public void setGuidanceJson(JSONObject response) {
        jsonObj = response;
    }
}
