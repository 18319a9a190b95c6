/*
 * Shows the vitals passed in through newInstance in a vertical RecyclerView and lets the user
 * switch each one on or off. The adapter reports a toggle through activeVital. That method flips
 * the flag on the in-memory item, tells the optional ManageVitalUpdateListener, and sends a PUT
 * whose route carries the vital name and the new flag. Blood pressure takes two requests in
 * sequence: diastolic first, then systolic from the first callback. Only the final successful
 * callback re-sorts the list, refreshes the adapter and shows a saved toast.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ManageVitalsAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.ManageVitalsListener;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.ManageVitalUpdateListener;
import com.prinevio.ichframework.medicalsummary.utils.VitalComparator;
import com.prinevio.ichframework.medicalsummary.utils.VitalSortComparator;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class ManageVitalsFragment extends MedicalSummaryBaseFragment implements ManageVitalsListener {
    private ArrayList<VitalsDataModel> mVitalList;
    private ManageVitalsAdapter mManageVitalsAdapter;
    private Context ctx;
    private RecyclerView manageVitalsRecyclerView;
    /**
     * These keep the last toggle. The bp fields keep the last blood-pressure toggle so its callback
     * can send the second request with the same flag and index.
     */
    boolean isActive;
    int position;
    private boolean bpIsActive;
    private int bpPosition;
    private ManageVitalUpdateListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_manage_vitals_fragment_view, container, false);
        getUiControls(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    public static ManageVitalsFragment newInstance(ArrayList<VitalsDataModel> vitalList){
        ManageVitalsFragment manageVitalsFragment=new ManageVitalsFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("vitalGetResponse",vitalList);
        manageVitalsFragment.setArguments(bundle);
        return manageVitalsFragment;
    }
    public void setListener(ManageVitalUpdateListener listener){
        this.listener=listener;
    }

    private void getUiControls(View rootView) {
        ctx=getActivity();
        setProgressBarLayout(rootView);
        manageVitalsRecyclerView=rootView.findViewById(R.id.manageVitalsRecyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        manageVitalsRecyclerView.setLayoutManager(mLinearLayoutManager);
        manageVitalsRecyclerView.setHasFixedSize(true);
        SetManageVitalsAdapter();
    }

    /**
     * Sorts with VitalSortComparator, then with VitalComparator. Collections.sort is stable, so
     * the second comparator sets the final order and items it treats as equal keep their order
     * from the first pass. The list is sorted in place and handed to the adapter, so later
     * setActive calls change what the adapter shows.
     */
    private void SetManageVitalsAdapter() {
        if(getArguments().getSerializable("vitalGetResponse")!=null){
            mVitalList=(ArrayList<VitalsDataModel>)getArguments().getSerializable("vitalGetResponse");
            Collections.sort(mVitalList, new VitalSortComparator());
            Collections.sort(mVitalList,new VitalComparator());
            if(mVitalList!=null) {
                if (mVitalList != null) {
                    mManageVitalsAdapter = new ManageVitalsAdapter(getActivity(), mVitalList,this);
                    manageVitalsRecyclerView.setAdapter(mManageVitalsAdapter);
                }
            }
        }
    }

    @Override
    public void activeVital(String vitalName, boolean isActive,int position) {
        this.isActive = isActive;
        this.position=position;
        if(listener!=null){
            listener.updateVitals(true);
        }
        mVitalList.get(position).setActive(isActive);
        String vital=vitalName;
        WebServiceV2.WebServiceCallback callback=manageVitalCallback;
        // A "BloodPressure" toggle is sent as "BloodPressure_Diastolic" with the BP callback,
        // which then calls this method again with "BloodPressure_Systolic". That second name does
        // not match here, so it takes the normal callback.
        if(vital.equalsIgnoreCase("BloodPressure")){
            callback=manageBPVitalCallback;
            vital="BloodPressure_Diastolic";
            bpIsActive=isActive;
            bpPosition=position;
        }
        String route="";
        if(AppSharedPref.isDoctorApp(ctx)){
            // ""+isActive puts "true" or "false" into the route. The doctor-app route also takes
            // the patient value from AppSharedPref.
            route=String.format(ctx.getString(R.string.md_manage_vital_route),vital,AppSharedPref.getDoctorPatient(ctx),""+isActive);
        }else{
            route = String.format(ctx.getString(R.string.manage_vital_route),vital,""+isActive);
        }
        showProgressBar();
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(ctx).putManageVitalData(false, callback, UserPreference.getSessionToken(ctx), ctx,route,isActive);
    }

    WebServiceV2.WebServiceCallback manageBPVitalCallback= new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            if(isAdded()){
                hideProgressBar();
            }
            // optInt gives 0 for a missing key, so a failed or malformed reply ends the chain
            // here: systolic is not sent and the list is not re-sorted. The list is also not
            // re-sorted between the two requests, so bpPosition still names the same item.
            if(responseObj!=null){
                int successParam = responseObj.optInt("success");
                if(successParam==1) {
                    // Uses the flag and index stored when the blood-pressure toggle was sent.
                    activeVital("BloodPressure_Systolic",bpIsActive,bpPosition);

                }
            }
        }
    };
    WebServiceV2.WebServiceCallback manageVitalCallback= new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            if(isAdded()){
                hideProgressBar();
            }
            if(responseObj!=null){
                int successParam = responseObj.optInt("success");
                if(successParam==1) {
                    // Re-sorting after a successful update moves the toggled vital to its new
                    // place, and notifyDataSetChanged redraws the whole list. This runs even when
                    // the fragment is detached, but the toast waits for isAdded because
                    // getActivity and getResources need an attached fragment.
                    Collections.sort(mVitalList, new VitalSortComparator());
                    Collections.sort(mVitalList,new VitalComparator());
                    mManageVitalsAdapter.notifyDataSetChanged();
                    if(isAdded()){
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.record_saved), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
}
