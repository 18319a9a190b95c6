/*
 * Chemotherapy list screen. onCreateView requests the list, and chemoListCallback hands a
 * successful reply to bindChemoData, which shows it in the recycler view. The add button opens an
 * add screen for result with request code 101. onActivityResult reloads the list only when that
 * screen returns RESULT_OK. setNotificationManager should be called before the list arrives, since
 * bindChemoData passes the stored value to each new adapter.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.AddChemoActivity;
import com.prinevio.ichframework.medication.ChemoGetResponse;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.anew_medication.adapters.ChemoMedicationAdapter;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemoMedicationFragment extends BaseFragment {

    Context mContext;
    View view;
    RecyclerView chemoRecyclerListView;
    FloatingActionButton fab_add_chemo;
    MyMedicationFragmentContainerNew notificationManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ex_medication_chemo_fragment, container, false);
        mContext = getActivity();
        getUIControl(view);
        // Same destroy-then-getInstance order as the refetch in onActivityResult; the reply
        // arrives in chemoListCallback.
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(mContext).getChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), chemoListCallback);
        return view;
    }

    WebServiceV2.WebServiceCallback chemoListCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Only a reply whose "success" is "1" is parsed; any other reply, or null, leaves the
            // current list as it is and shows no message. Gson maps the whole reply onto
            // ChemoGetResponse, whose getMessage supplies the list.
            if (response != null && response.optString("success").equals("1")) {
                ChemoGetResponse chemoGetResponse = new ChemoGetResponse();
                Gson gson = new Gson();
                chemoGetResponse = gson.fromJson(response.toString(), ChemoGetResponse.class);
                bindChemoData(chemoGetResponse.getMessage());
            }
        }
    };


    void getUIControl(View view) {
        chemoRecyclerListView = view.findViewById(R.id.chemoRecyclerListView);
        fab_add_chemo = view.findViewById(R.id.fab_add_chemo);
        fab_add_chemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tablets and phones open different activities, but both use request code 101, so
                // onActivityResult handles either.
                if (Utils.isTablet(getActivity())) {
                    loadAddChemoFragment(null);
                } else {
                    Intent intent = new Intent(mContext, ChemoMedicationAddActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        });
    }

    /**
     * Starts AddChemoActivity for result rather than showing a fragment; the model travels in the
     * "model" extra, and the add button passes null.
     */
    public void loadAddChemoFragment(ChemoDetailModel chemoDetailModel) {
        Intent intent = new Intent(mContext, AddChemoActivity.class);
        intent.putExtra("model", chemoDetailModel);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(mContext).getChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), chemoListCallback);
        }

    }

    /**
     * Each call builds a new adapter and layout manager, replacing whatever list was shown;
     * notificationManager is still null here if setNotificationManager was never called.
     */
    void bindChemoData(ArrayList<ChemoDetailModel> chemoModelArrayList) {
        ChemoMedicationAdapter mAdapter = new ChemoMedicationAdapter(mContext, chemoModelArrayList,this);
        mAdapter.setNotificationManager(notificationManager);
        chemoRecyclerListView.setAdapter(mAdapter);
        chemoRecyclerListView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notificationManager = notificationManager;
    }
}
