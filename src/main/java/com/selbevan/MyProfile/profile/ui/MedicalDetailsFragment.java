/*
 * Shows a patient's medical history screen: primary disease, chronic (secondary) conditions,
 * surgical procedures, cancer details and an embedded immunization section. Loading is a chain of
 * web calls whose callbacks each trigger the next step: primary disease, then
 * chronicConditionLookup, then the chronic conditions (setChronic), then surgical procedures, and
 * on the mobile app type, cancer details. Every callback checks isAdded before using the fragment,
 * so a response that arrives after the fragment is detached is dropped. On tablets, taps replace a
 * child of the parent fragment; on phones they are passed to the MedicalHistroyInterface listener.
 * resetData restarts the whole chain.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.MedicalHistoryBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.TabletConstants;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalDetailsFragment extends MedicalHistoryBaseFragment implements RefreshDetailsListener {
    /**
     * Screen selectors passed to listener.loadMedicalHistoryFragment: the cancer detail tap sends
     * PRIMARY_DISEASE (0) and the secondary disease tap sends SECONDARY_DISEASE (1).
     */
    public static final int SECONDARY_DISEASE = 1;
    public static final int PRIMARY_DISEASE = 0;
    private TextView secondaryDiseaseTv;
    /**
     * Chronic conditions from the last chronic response, rebuilt on each response and passed as
     * "additional" to the edit screens; a LinkedHashMap keeps the JSON order, so the displayed
     * text follows the server's order.
     */
    private LinkedHashMap<String, String> additionalHashMap;
    /**
     * Backs the surgical list adapter, so a row position from the list view indexes straight into
     * this list.
     */
    private ArrayList<SurgicalProcedure> surgicalProcedureList;
    /**
     * Used only on phones; it must be set through setMedicalHistoryListener before a tap, because
     * the phone branches call it without a null check.
     */
    private MedicalHistroyInterface listener;

    @Override
    public void onResume() {
        // Sets the medical history header each time the screen returns to the foreground;
        // onDestroyView puts back the general history title.
        super.onResume();
        setHeaderName(getString(R.string.medical_history), getActivity());
        changeTitle(getString(R.string.medical_history));
    }

    private void changeTitle(String title) {
        // On tablets the parent fragment must be a MedicalHistoryChildViewFragment; requireNonNull
        // throws if there is no parent, and the cast fails for any other parent type.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_history_view, container, false);
        getUiControl(view);
        // Requests start only after getUiControl has found the views and set the progress bar
        // layout, because the callbacks write to those views.
        initiateWebservices();
        return view;
    }

    private void initiateWebservices() {
        getPrimaryDiseaseFromWebservice();
    }

    private void getPrimaryDiseaseFromWebservice() {
        String primaryDiseaseRoute = getString(R.string.mp_primary_disease_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();

        MyProfileWebService.getInstance(ctx).getData(false, primaryDiseaseCallback, sessionToken, ctx, primaryDiseaseRoute);


    }

    /**
     * Second step of the load chain: fetches the chronic conditions, and its callback goes on to
     * the surgical procedures.
     */
    @Override
    public void setChronic() {
        String route = getString(R.string.mp_chronic_v2_get_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();

        MyProfileWebService.getInstance(ctx).getData(false, callback, sessionToken, ctx, route);
    }

    private void getUiControl(View view) {
        // ctx is set here first, since every request helper and listener below reads it.
        ctx = getActivity();

        primaryDiseaseTv = view.findViewById(R.id.primaryDiseaseTv);
        secondaryDiseaseTv = view.findViewById(R.id.secondaryDiseaseTv);
        ImageView arrowButton = view.findViewById(R.id.arrowButton);
        RelativeLayout secondaryDiseaseLayout = view.findViewById(R.id.secondaryDiseaseLayout);
        cancerLabel = view.findViewById(R.id.cancerLabel);
        // The tap handlers are attached only when the user data does not lock the section, so a
        // locked section shows its data but ignores taps.
        if (!UserPreference.getUserData(ctx).isLockSecondaryDisease()) {
            secondaryDiseaseLayout.setOnClickListener(secondaryDiseaseClickListener);
            arrowButton.setOnClickListener(secondaryDiseaseClickListener);
        }

        ImageView surgicalProcedureAddButton = view.findViewById(R.id.surgicalprocedure_addbutton);
        surgicalProcedureAddButton.setOnClickListener(surgicalProcedureClickListener);
        primaryDiseaseLayout = view.findViewById(R.id.primaryDiseaseLayout);
        cancerType = view.findViewById(R.id.cancerType);
        selectCancerType = view.findViewById(R.id.ll_select_cancerType);
        if (!UserPreference.getUserData(ctx).isLockPrimaryDesease()) {
            primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);
            selectCancerType.setOnClickListener(cancerDetailClickListener);
        }
        cancerStage = view.findViewById(R.id.cancerStage);
        cancerSubclassification = view.findViewById(R.id.cancerSubclassification);

        surgicalProcedureListView = view.findViewById(R.id.surgicalListView);
        LinearLayout surgicalLayout = view.findViewById(R.id.surgicalLayout);
        surgicalLayout.setOnClickListener(surgicalHeaderClickListener);
        // The surgical list starts hidden; surgicalHeaderClickListener on its header is the only
        // handler here that can act on it.
        surgicalProcedureListView.setVisibility(View.GONE);
        arrowIv = view.findViewById(R.id.arrow);

        // Replaced without a back stack entry, so each new view gets its own immunization child
        // without Back stepping through old ones.
        FragmentUtils.replaceChildFragmentWithoutStack(this, new ProfileImmunizationFragment(), R.id.immunizationChildLayout);

        // Uses the row position as an index into surgicalProcedureList, which is the list the
        // adapter was built from, and copies that procedure's fields into the bundle for the edit
        // screen.
        surgicalProcedureListView.setOnItemClickListener((parent, itemView, position, id) -> {
            SurgicalProcedure procedure = surgicalProcedureList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", procedure.getId());
            bundle.putString("procedure", procedure.getProcedure());
            bundle.putString("doctor", procedure.getDoctor());
            bundle.putString("facility", procedure.getFacility());
            bundle.putString("date", procedure.getDate());
            bundle.putString("note", procedure.getNote());
            callSurgicalProcedure(bundle);
        });

        setProgressBarLayout(view);
    }

    private void getSurgicalProcedureFromWebServices() {
        String route = ctx.getString(R.string.mp_surgical_procedure_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, surgicalCallback, sessionToken, ctx, route);
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    private final View.OnClickListener primaryDiseaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // Reads the key stored by primaryDiseaseCallback; before that response it is whatever
            // the new PrimaryDiseaseModel holds.
            bundle.putString("primaryDisease", primaryDiseaseModel.getKey());
            // additionalHashMap is null until the first chronic response, and that null is what
            // goes into the bundle.
            bundle.putSerializable("additional", additionalHashMap);
            bundle.putSerializable("lookup", chronicHashMap);

            if (Utils.isTablet(ctx))
                loadAddPrimaryDiseaseFragment(bundle);
            else {
                listener.loadAddPrimaryDiseaseFragment(bundle, MedicalDetailsFragment.this);
            }
        }
    };

    private final View.OnClickListener cancerDetailClickListener = view -> {
        if (Utils.isTablet(ctx)) {
            // Passes the disease text as it is shown on screen, not the stored key, unlike the
            // other two listeners.
            loadPrimaryDiseaseFragment(primaryDiseaseTv.getText().toString());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("primaryDisease", primaryDiseaseTv.getText().toString());
            listener.loadMedicalHistoryFragment(PRIMARY_DISEASE, bundle, MedicalDetailsFragment.this);
        }
    };

    private final View.OnClickListener secondaryDiseaseClickListener = view -> {
        Bundle bundle = new Bundle();
        bundle.putSerializable("additional", additionalHashMap);
        bundle.putSerializable("lookup", chronicHashMap);
        bundle.putString("primaryDisease", this.primaryDiseaseModel.getKey());

        if (Utils.isTablet(ctx))
            openChronicConditionFragment(bundle);
        else {
            listener.loadMedicalHistoryFragment(SECONDARY_DISEASE, bundle, MedicalDetailsFragment.this);
        }
    };

    /**
     * The add button passes a null bundle, while a row tap passes the selected procedure's fields;
     * both go the same tablet or phone route.
     */
    private final View.OnClickListener surgicalProcedureClickListener = view -> callSurgicalProcedure(null);

    private void callSurgicalProcedure(Bundle bundle) {
        if (Utils.isTablet(ctx))
            loadSurgicalHistoryFragment(bundle);
        else {
            listener.loadSurgicalHistoryFragment(bundle, MedicalDetailsFragment.this);
        }
    }


    private void getCancerDataFromWebService() {
        String primaryDiseaseRoute = getString(R.string.mp_cancer_get_v2_route);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, cancerDetailsCallback, sessionToken, ctx, primaryDiseaseRoute);
    }

    private void setData(JSONObject restResponse) {
        // Skips parsing when the fragment is detached or the response had no "message" object;
        // otherwise Gson maps the object onto CancerInfo for setCancerInfo.
        if (isAdded() && restResponse != null) {
            Gson gson = new Gson();
            CancerInfo cancerInfo = gson.fromJson(restResponse.toString(), CancerInfo.class);
            setCancerInfo(cancerInfo);
        }
    }

    private void loadPrimaryDiseaseFragment(String primaryDisease) {
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", primaryDisease);
        PrimaryDiseaseDetailsFragment fragment = new PrimaryDiseaseDetailsFragment();
        fragment.setArguments(bundle);

        // The tablet screens below all replace the content of fl_my_profile_child_container in the
        // parent fragment, so a missing parent throws here.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    private void loadAddPrimaryDiseaseFragment(Bundle bundle) {

        AddPrimaryDiseaseFragment fragment = new AddPrimaryDiseaseFragment();
        fragment.setArguments(bundle);

        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    private void openChronicConditionFragment(Bundle bundle) {
        ChronicConditionNew ccn = new ChronicConditionNew();
        ccn.setArguments(bundle);

        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), ccn, R.id.fl_my_profile_child_container);
    }

    private void loadSurgicalHistoryFragment(Bundle bundle) {
        EncounterFragment fragment = new EncounterFragment();
        fragment.setArguments(bundle);

        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    /**
     * Filled in place by primaryDiseaseCallback and read by the click listeners at tap time, so
     * taps see the latest key.
     */
    private final PrimaryDiseaseModel primaryDiseaseModel = new PrimaryDiseaseModel();

    private final WebServiceV2.WebServiceCallback primaryDiseaseCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // Only success == 1 updates the screen and moves the chain on; any other value
                    // stops the chain here.
                    if (response.optInt("success") == 1) {
                        // A null response or a missing "message" or "primaryDisease" object throws
                        // a null pointer exception, which the catch below prints; the chain then
                        // stops, so the later sections stay unloaded.
                        JSONObject jsonObject = response.optJSONObject("message").optJSONObject("primaryDisease");
                        String value = jsonObject.optString("value");
                        String key = jsonObject.optString("key");
                        primaryDiseaseModel.setValue(value);
                        primaryDiseaseModel.setKey(key);
                        setPrimaryDisease(key, value);

                        // Moves on to the next step only after the key is stored, since the later
                        // screens send primaryDiseaseModel's key.
                        chronicConditionLookup();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setAdditionalData(JSONObject response) {
        // Reset to an empty map first, so a response without a "message" object leaves an empty
        // map rather than the previous response's data.
        additionalHashMap = new LinkedHashMap<>();

        JSONObject jsonObject = response.optJSONObject("message");
        if (jsonObject == null) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();

        // Parses the message object as string-to-string pairs; a response of
        // {"1":"Asthma","2":"Diabetes"} gives the values [Asthma, Diabetes] in that order.
        additionalHashMap = gson.fromJson(jsonObject.toString(), type);
        
        if (additionalHashMap != null) {
        	ArrayList<String> list = new ArrayList<>(additionalHashMap.values());
            String s = showListAsSperatedCommaString(list);
            // The list is joined into one comma-separated string, its trailing comma removed, and
            // the text limited to three lines.
            secondaryDiseaseTv.setMaxLines(3);
            secondaryDiseaseTv.setText(removeCommaFromLastIndex(s));
        }
    }

    private final WebServiceV2.WebServiceCallback surgicalCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            if (isAdded()) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<SurgicalProcedure>>() {
                    }.getType();
                    // getJSONArray throws a JSONException when "message" is missing or not an
                    // array; the catch prints it and the cancer request is not made.
                    surgicalProcedureList = gson.fromJson(response.getJSONArray("message").toString(), listType);

                    if (surgicalProcedureList != null) {
                        SurgicalProcedureAdapter adapter = new SurgicalProcedureAdapter(ctx, surgicalProcedureList);
                        surgicalProcedureListView.setAdapter(adapter);
                    }
                    // Cancer details are requested only for the mobile app type, and only after
                    // the surgical list is set.
                    if (TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.MOBILE_ICH_APP)
                        getCancerDataFromWebService();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback cancerDetailsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {

                hideProgressBar();
                if (response != null) {

                    // optJSONObject gives null for a missing or non-object "message", and setData
                    // then does nothing.
                    setData(response.optJSONObject("message"));
                }
            }

        }
    };
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // A null response skips the chronic conditions, but the surgical request below
                    // is still made, so one failed step does not stop the rest.
                    setAdditionalData(response);
                }
                getSurgicalProcedureFromWebServices();
            }
        }

    };

    @Override
    public void resetData() {
        initiateWebservices();
    }
}
