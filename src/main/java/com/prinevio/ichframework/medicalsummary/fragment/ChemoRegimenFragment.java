/*
 * Shows a patient's chemotherapy regimens as text rows inside a card. After the activity is
 * created, the fragment requests data for the service named in its arguments, shows the progress
 * bar and waits for chemoRegimenCallback. On a success response the message array is parsed with
 * Gson into ChemoRegimenModel objects, and one inflated row per regimen is appended to
 * chemoChildLayout. onCreateView has to run first, because it stores the context and the container
 * that the later steps use.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.ChemoRegimenModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChemoRegimenFragment extends MedicalSummaryBaseFragment {

    private LinearLayout chemoChildLayout;
    /**
     * Activity captured during view setup and used for the request, the inflater and the
     * callback's row building.
     */
    private Context ctx;

    //region View OnCreate
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_inactive_medication_view, container, false);
        getUiContrls(rootView);
        return rootView;
    }

    //region Initialize Layout view
    private void getUiContrls(View rootView) {
        ctx = getActivity();
        setProgressBarLayout(rootView);
        setCardViewBackground(ctx, rootView);
        setHeaderText(rootView, getArguments());
        chemoChildLayout = rootView.findViewById(R.id.vitalChildLayout);
    }
    //endregion

    //region On Activity Created and fetch Chemo Regimen Info
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getChemoRegimenInfo();
    }
    //endregion

    //region get Chemo Regimen Information
    private void getChemoRegimenInfo() {
        // When the arguments carry no service value, nothing is requested and the progress bar is
        // never shown.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            // The first character is dropped before the value is sent, so an argument "abc"
            // requests "bc".
            service = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, chemoRegimenCallback, service);
        }
    }
    //endregion

    //region Display Chemo Regimen Information
    private void setChemoData(JSONArray array) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ChemoRegimenModel>>() {
        }.getType();
        // The array's JSON text is parsed back into a typed list, and the TypeToken subclass keeps
        // the generic element type that a plain class literal would lose.
        List<ChemoRegimenModel> regimens = gson.fromJson(array.toString(), type);
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        if (regimens != null) {
            if (regimens.size() > 0) {
                for (int i = 0; i < regimens.size(); i++) {
                    View chemoChild = layoutInflater.inflate(R.layout.ms_chemo_child_view, null);
                    TextView title = (TextView) chemoChild.findViewById(R.id.name);
                    // Each part is appended only when it is present. Name "A", cycles 6 and
                    // frequency 2 give "A: 6 Cycles, Qty 2", and a null name makes the text start
                    // at the cycle count.
                    String name = "";
                    if (regimens.get(i).getName() != null) {
                        name += regimens.get(i).getName() + ": ";
                    }
                    if (regimens.get(i).getCycles() != null) {
                        name += regimens.get(i).getCycles() + " Cycles, ";
                    }
                    if (regimens.get(i).getFrequency() != null) {
                        name += "Qty " + regimens.get(i).getFrequency();
                    }

                    title.setText(name);
                    chemoChildLayout.addView(chemoChild);
                }
            }
        }
    }
    //endregion

    //region on Result Data Handler
    private final WebServiceV2.WebServiceCallback chemoRegimenCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(final JSONObject response) {
            // The response can arrive after the fragment is detached, so the progress bar and rows
            // are touched only while it is still added.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // optInt returns 0 for a missing key, so any response without an explicit 1
                    // only hides the progress bar.
                    if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                        JSONArray dataArry = response.optJSONArray(Constants.MESSAGE_KEY);
                        setChemoData(dataArry);
                    }
                }
            }
        }
    };
    //endregion
}
