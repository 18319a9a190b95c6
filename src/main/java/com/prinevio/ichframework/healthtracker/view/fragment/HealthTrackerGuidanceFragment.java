/*
 * Loads and lists guidance for one date. The date is either the one selected on the main health
 * tracker screen or a past entry's date passed in with a history id. The request goes through
 * HealthTrackerWebservice. The callback parses the response with HtParser, switches between the
 * list and the no-data text, expands the first entry and hands the rows to
 * CustomGuidanceListAdapter.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomGuidanceListAdapter;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HealthTrackerGuidanceFragment extends HealthTrackerBaseFragment implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * History mode is chosen only when the arguments contain the historyId key. Otherwise
     * historyId stays empty, and that empty value is still sent with the request.
     */
    private boolean isFromHistory = false;
    private String historyId = "";
    private String historyDate;
    TextView noDataAvailable;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_guidance_view, container, false);
        context = getActivity();
        if (getArguments() != null) {
            if(getArguments().containsKey("historyId")){
                isFromHistory = true;
                // A missing historyDate falls back to an empty string.
                historyDate = getArguments().getString("historyDate", "");
                historyId = getArguments().getString("historyId", "");
            }
        }
        initUI(view);
        return view;
    }

    private void initUI(View view){
        // The header receives the guidance title and whether this screen was opened from history.
        setDialogDismiss(view, getActivity(), getResources().getString(R.string.guidance), isFromHistory);
        noDataAvailable = view.findViewById(R.id.noDataTextView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.guidance_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        setProgressBarLayout(view);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager((RecyclerView.LayoutManager) mLayoutManager);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        // The date source is picked once, when the view is created, so a later change of the main
        // screen's selected date does not reload this list.
        if(isFromHistory)
            getGuidanceData(historyDate);
        else
            getGuidanceData(HealthTrackerMainFragment.currentSelectedDate);

    }

    private void getGuidanceData(String yymmdd){
        // The progress bar shown here is hidden only when the callback runs.
        showProgressBar();
        HealthTrackerWebservice.destroy();
        // The request carries the session token from stored user data, the history id (empty
        // outside history mode) and the chosen date.
        HealthTrackerWebservice.getInstance(context)
                .getGuidanceData(context, false, callback, UserPreference.getUserData(context).
                        getSessionToken(), historyId, yymmdd);
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            hideProgressBar();
            // A null response only hides the progress bar and leaves the list and the no-data text
            // as they were.
            if (responseObj != null) {
                ArrayList<Guidance> itemList = HtParser.
                        getGuidanceParseList(responseObj);
                if(itemList.size()==0){
                    noDataAvailable.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                else {
                    noDataAvailable.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                // The adapter takes a List<Object>, so the parsed guidance items are added to a
                // new list of that type.
                List<Object> objectList = new ArrayList<>();
                if(itemList!=null && itemList.size()>0){
                    // Only the first entry is set to expanded here.
                    itemList.get(0).setExpanded(true);
                }

                objectList.addAll(itemList);
                mAdapter = new CustomGuidanceListAdapter(context,
                        objectList);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The back button finishes the host activity only when isTablet() is false. On a tablet
        // the tap does nothing here.
        if (v.getId() == R.id.back_btn) {
            if(!isTablet())
                getActivity().finish();
        }
    }
}
