/*
 * Shows the incoming medications a provider sent, fetched from the medical summary service.
 * onCreateView builds a route from the "service" argument, shows the progress bar and starts the
 * request. incomingDetailCallback parses a successful response with Gson and passes the list to
 * bindCabinetData. bindCabinetData fills the RecyclerView, or pops the child back stack when the
 * list is empty. The adapter gets the container set through setNotifyManager, so the host has to
 * call it before the response arrives. loadMedicationFragmentContainerNew opens the medication
 * screen for an id, as a fragment on tablets and as an activity otherwise.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.IncomingMedResponse;
import com.prinevio.ichframework.medication.MedicationContainerActivity;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.adapters.IncomingRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.IncomingMedModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class IncomingProviderMedicationFragment extends MedicalSummaryBaseFragment {

    private RecyclerView cabinetListView;
    private Context mContext;
    /**
     * Set only through setNotifyManager; bindCabinetData hands it to each new adapter, so the
     * adapter gets null unless the host set it first.
     */
    private MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medical_summary_incoming_med_fragment, container, false);
        // Kept for the adapter, layout manager and web service call; it is the hosting activity at
        // the time the view is built.
        mContext = getActivity();
        getUIControl(rootView);

        setProgressBarLayout(rootView);

        // The fragment must be created with an arguments bundle; requireNonNull throws if there is
        // none.
        String service = Objects.requireNonNull(getArguments()).getString("service");
        // Drops the first character, so a service value of "/incoming" becomes the route
        // "incoming".
        String route = service.substring(1, Objects.requireNonNull(service).length());
        // This progress bar is hidden in incomingDetailCallback, and only while the fragment is
        // still added.
        showProgressBar();
        MedicalSummaryWebServices.getInstance(mContext).getIncomingMedDetial(false,
                UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken(), incomingDetailCallback, route);

        return rootView;
    }

    private void getUIControl(View rootView) {
        cabinetListView = rootView.findViewById(R.id.cabinetListView);
    }

    /**
     * Package-private; the click handler pops the activity's back stack, which removes the top
     * entry pushed onto it.
     */
    void setOnBtnCloseListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void bindCabinetData(ArrayList<IncomingMedModel> arrayList) {
        // A null or empty list binds no adapter and instead pops the child fragment manager's back
        // stack at once.
        if (arrayList != null && arrayList.size() > 0) {
            IncomingRecyclerViewAdapter incomingRecyclerViewAdapter = new IncomingRecyclerViewAdapter(mContext, arrayList);
            // The adapter gets two notify targets: the medication container from setNotifyManager
            // and this fragment itself.
            incomingRecyclerViewAdapter.setNotifyManager(myMedicationFragmentContainerNew);
            incomingRecyclerViewAdapter.setNotifyManagerFromMEdicalSummary(IncomingProviderMedicationFragment.this);
            cabinetListView.setAdapter(incomingRecyclerViewAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            cabinetListView.setLayoutManager(linearLayoutManager);
        } else {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew) {
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }

    public void loadMedicationFragmentContainerNew(String service) {
        // Tablets add MyMedicationFragmentContainerNew over module_child_fragment_view in the same
        // activity. Other devices start MedicationContainerActivity with screenType 102 and the
        // same id extra.
        if (Utils.isTablet(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", service);
            MyMedicationFragmentContainerNew fragment = new MyMedicationFragmentContainerNew();
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.module_child_fragment_view, fragment, "MyMedicationFragmentMain").commit();
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", service);
            startActivity(intent);
        }
    }

    private final WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            // Once the fragment is detached the reply is ignored, so its views are not touched
            // after it leaves the activity.
            if (isAdded()) {
                hideProgressBar();
                // Only a response whose success field is the string "1" is parsed; any other reply
                // hides the progress bar and leaves the list empty.
                if (response != null && response.optString("success").equals("1")) {
                    // The whole response is mapped onto IncomingMedResponse, and its getMessage
                    // supplies the list of IncomingMedModel.
                    IncomingMedResponse incomingMedResponse = new Gson().fromJson(response.toString(), IncomingMedResponse.class);
                    bindCabinetData(incomingMedResponse.getMessage());
                }
            }
        }
    };
}
