/*
 * Lets the user edit heart-failure medication answers: five spinners take items from the
 * yes_no_option array, and the beta-blocker and ACEI spinners can also reveal a reason spinner.
 * Once the activity exists, the fragment requests a lookup of reason options. Its response fills
 * every spinner's adapter, and only after that are the values passed in through newInstance
 * pre-selected. The save button turns each spinner into a small JSON object and sends all five in
 * one PUT request. A success flag of 1 returns RESULT_OK to the host activity and finishes it.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureMedsLookup;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartFailureEditsFragment extends MedicalHistoryBaseFragment {
    Spinner betaBlockerReasonSpinner,betaBlockerSpinner,aceiSpinner,aceiReasonSpinner,aldosteroneSpinner,
            antiplatelestsSpinner,statinsSpinner;
    Button saveButton;
    List<String>aceiKeys;
    List<String>betaBlockerKey;
    LinearLayout betaBlockerReasonLayout,aceiReasonLayout;
    /**
     * Runs when the lookup response arrives. The isAdded check skips parsing once the fragment is
     * detached, because setAdapter needs getActivity(). Gson maps the "message" object onto
     * HeartFailureMedsLookup.
     */
    WebServiceV2.WebServiceCallback heartFailureCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            if(responseObj!=null && isAdded()){
                JSONObject response=responseObj.optJSONObject("message");
                HeartFailureMedsLookup heartFailureMedsLookup=new Gson().fromJson(response.toString(),HeartFailureMedsLookup.class);
                setAdapter(heartFailureMedsLookup);
            }
        }
    };
    /**
     * Only position 2 of the beta-blocker spinner shows the reason row. Every other position,
     * including the first, hides it with GONE. A hidden reason spinner fails isShown, so
     * getJsonObject then leaves "unit" out of the saved object.
     */
    private AdapterView.OnItemSelectedListener betaBlockListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(position==2){
                betaBlockerReasonLayout.setVisibility(View.VISIBLE);
            }else{
                betaBlockerReasonLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Follows the same rule as betaBlockListener, for the ACEI reason row: position 2 shows it and
     * every other position removes it from the layout.
     */
    private AdapterView.OnItemSelectedListener aceiListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(position==2){
                aceiReasonLayout.setVisibility(View.VISIBLE);
            }else{
                aceiReasonLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * These start as empty lists so they are non-null before the lookup arrives. setAdapter
     * replaces all three.
     */
    List<String>betaBlockerList=new ArrayList<>(),aceiList=new ArrayList<>(),yesNoList=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medication_heartfailure_edit_view, container, false);
        getUiControls(rootView);
        return rootView;
    }

    /**
     * Binds the views and wires the two visibility listeners and the save click. It also sets ctx,
     * which the network calls and saveCallback use later.
     */
    private void getUiControls(View rootView) {
        ctx=getActivity();
        betaBlockerReasonSpinner=rootView.findViewById(R.id.betaBlockerReasonSpinner);
        betaBlockerSpinner=rootView.findViewById(R.id.betaBlockerSpinner);
        betaBlockerSpinner.setOnItemSelectedListener(betaBlockListener);
        aceiSpinner=rootView.findViewById(R.id.aceiSpinner);
        aceiSpinner.setOnItemSelectedListener(aceiListener);
        aceiReasonSpinner=rootView.findViewById(R.id.aceiReasonSpinner);
        aldosteroneSpinner=rootView.findViewById(R.id.aldosteroneSpinner);
        antiplatelestsSpinner=rootView.findViewById(R.id.antiplatelestsSpinner);
        statinsSpinner=rootView.findViewById(R.id.statinsSpinner);
        saveButton=rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);
        betaBlockerReasonLayout=rootView.findViewById(R.id.betaBlockerReasonLayout);
        aceiReasonLayout=rootView.findViewById(R.id.aceiReasonLayout);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup is requested after the activity is created. The spinners have no adapters
        // until its response reaches heartFailureCallback.
        getHeartFailureLookup();
    }

    private void getHeartFailureLookup() {
        String route = getString(R.string.heartfailure_lookup_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(true, heartFailureCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, route);
    }

    /**
     * Values and keys are copied from the same map, so index i of betaBlockerList pairs with index
     * i of betaBlockerKey, and likewise for the ACEI lists. getReasonKey relies on this pairing to
     * turn the chosen label back into its key.
     */
    private void setAdapter(HeartFailureMedsLookup heartFailureMedsLookup) {
       Map<String,String>betaBlockerMap=heartFailureMedsLookup.getBetaBlockers();
       Map<String,String>aceiMap=heartFailureMedsLookup.getACEI();
       betaBlockerList=new ArrayList<String>(betaBlockerMap.values());
       betaBlockerKey=new ArrayList<String>(betaBlockerMap.keySet());
       aceiList=new ArrayList<String>(aceiMap.values());
       aceiKeys=new ArrayList<String>(aceiMap.keySet());
       // Arrays.asList gives a fixed-size list backed by the resource array. The same list serves
       // all five yes/no spinners and preselection.
       yesNoList = Arrays.asList(getActivity().getResources().getStringArray(R.array.yes_no_option));

        if (betaBlockerList != null) {
            ArrayAdapter<String> betaBlockerAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_select_one_item, betaBlockerList);
            betaBlockerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            betaBlockerReasonSpinner.setAdapter(new CustomSpinnerAdapter(betaBlockerAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            betaBlockerReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        if (aceiList != null) {
            ArrayAdapter<String> aceiAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_select_one_item, aceiList);
            aceiAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            aceiReasonSpinner.setAdapter(new CustomSpinnerAdapter(aceiAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            aceiReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        if (yesNoList != null) {
            ArrayAdapter<String> yesNoAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_select_one_item, yesNoList);
            yesNoAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            // One yesNoAdapter backs all five yes/no spinners, each through its own
            // CustomSpinnerAdapter wrapper and each with the same select_one prompt.
            aldosteroneSpinner.setAdapter(new CustomSpinnerAdapter(yesNoAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            antiplatelestsSpinner.setAdapter(new CustomSpinnerAdapter(yesNoAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            statinsSpinner.setAdapter(new CustomSpinnerAdapter(yesNoAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            betaBlockerSpinner.setAdapter(new CustomSpinnerAdapter(yesNoAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            aceiSpinner.setAdapter(new CustomSpinnerAdapter(yesNoAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            aldosteroneSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            antiplatelestsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            statinsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            betaBlockerSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            aceiSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

        }
        // Preselection has to come after the adapter setup, because setSpinner is given the lists
        // filled above in order to find the stored values.
        setFragmentData();
    }
    /**
     * The model travels as a Serializable argument under "heartFailure". setFragmentData reads it
     * back only after the lookup response has built the adapters.
     */
    public static HeartFailureEditsFragment newInstance(HeartFailureresponseModel heartFailureresponseModel){
        HeartFailureEditsFragment heartFailureEditsFragment=new HeartFailureEditsFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("heartFailure",heartFailureresponseModel);
        heartFailureEditsFragment.setArguments(bundle);
        return heartFailureEditsFragment;
    }

    private View.OnClickListener saveClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    private void saveChanges() {
        // Only the beta-blocker and ACEI objects can carry a reason key. The other three pass null
        // for both the reason spinner and the key list.
        HashMap<String, Object> map = new HashMap<>();
        JSONObject betaBlocker=getJsonObject(betaBlockerSpinner,betaBlockerReasonSpinner,betaBlockerKey);
        JSONObject acei=getJsonObject(aceiSpinner,aceiReasonSpinner,aceiKeys);
        JSONObject aldo=getJsonObject(aldosteroneSpinner,null,null);
        JSONObject anti=getJsonObject(antiplatelestsSpinner,null,null);
        JSONObject stain=getJsonObject(statinsSpinner,null,null);
        map.put("betaBlockers",betaBlocker);
        map.put("acei",acei);
        map.put("aldosterone",aldo);
        map.put("antiplatelets",anti);
        map.put("statins",stain);
        // The PUT route is the heartfailure_put_route format string, filled with the patient value
        // read from AppSharedPref.
        String route=String.format(getResources().getString(R.string.heartfailure_put_route), AppSharedPref.getDoctorPatient(ctx));
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        // Progress shows before the request. saveCallback hides it when a response arrives while
        // the fragment is still attached.
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(true,saveCallback,sessionToken,ctx,route,map);
    }
    /**
     * On success 1, the host gets RESULT_OK, a record-saved toast appears and the activity
     * finishes. Any other success value only hides the progress bar and leaves the form open. A
     * null response or a missing "success" key throws inside the try, and the error is only
     * printed.
     */
    WebServiceV2.WebServiceCallback saveCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            try{
                if(isAdded()){
                    hideProgressBar();
                    int successParam = responseObj.getInt("success");
                    if(successParam==1){
                        Intent resIntent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, resIntent);
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                ctx.getResources().getString(R.string.record_saved));
                        getActivity().finish();
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the argument model and, for each medication whose value is non-null, selects that
     * entry in its yes/no spinner. The beta-blocker and ACEI "unit" fields are matched against the
     * label lists built from the lookup. Sections that are null are skipped, leaving those
     * spinners unchanged.
     */
    private void setFragmentData() {
        if(getArguments().getSerializable("heartFailure")!=null) {
            HeartFailureresponseModel heartFailureresponseModel = (HeartFailureresponseModel) getArguments().get("heartFailure");
            if(heartFailureresponseModel!=null){
                if(heartFailureresponseModel.getBetaBlockers()!=null){
                    if(heartFailureresponseModel.getBetaBlockers().getValue()!=null){
                        setSpinner(betaBlockerSpinner,yesNoList,heartFailureresponseModel.getBetaBlockers().getValue());
                    }
                    if(heartFailureresponseModel.getBetaBlockers().getUnit()!=null){
                        setSpinner(betaBlockerReasonSpinner,betaBlockerList,heartFailureresponseModel.getBetaBlockers().getUnit());
                    }
                }
                if(heartFailureresponseModel.getAcei()!=null){
                    if(heartFailureresponseModel.getAcei().getValue()!=null){
                        setSpinner(aceiSpinner,yesNoList,heartFailureresponseModel.getAcei().getValue());
                    }
                    if(heartFailureresponseModel.getAcei().getUnit()!=null){
                        setSpinner(aceiReasonSpinner,aceiList,heartFailureresponseModel.getAcei().getUnit());
                    }
                }
                if(heartFailureresponseModel.getAldosterone()!=null){
                    if(heartFailureresponseModel.getAldosterone().getValue()!=null){
                        setSpinner(aldosteroneSpinner,yesNoList,heartFailureresponseModel.getAldosterone().getValue());
                    }
                }
                if(heartFailureresponseModel.getAntiplatelets()!=null){
                    if(heartFailureresponseModel.getAntiplatelets().getValue()!=null){
                        setSpinner(antiplatelestsSpinner,yesNoList,heartFailureresponseModel.getAntiplatelets().getValue());
                    }
                }
                if(heartFailureresponseModel.getStatins()!=null){
                    if(heartFailureresponseModel.getStatins().getValue()!=null){
                        setSpinner(statinsSpinner,yesNoList,heartFailureresponseModel.getStatins().getValue());
                    }
                }
            }
        }

    }
    /**
     * "value" is the selected yes/no item, or "" when nothing is selected. "unit" is added only
     * when a reason spinner is passed and it is shown, with it and its parent rows VISIBLE. Passing null
     * omits "unit" entirely.
     */
    private JSONObject getJsonObject(Spinner keyValueSpinner,Spinner unitValueSppiner,List<String>spinnerValuesKey) {
        JSONObject jsonObject=new JSONObject();
        try {
            if(keyValueSpinner.getSelectedItem()!=null) {
                jsonObject.put("value", keyValueSpinner.getSelectedItem());
            }else{

                jsonObject.put("value","");
            }
            if(unitValueSppiner!=null && unitValueSppiner.isShown()) {
                if (unitValueSppiner.getSelectedItem() != null) {
                    jsonObject.put("unit", getReasonKey(unitValueSppiner, spinnerValuesKey));
                } else {
                    jsonObject.put("unit", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Maps the selected reason row to its key one place earlier in the key list. For example,
     * position 3 gives key index 2, and position 1 gives the first key.
     */
    private String getReasonKey(Spinner spinner,List<String>spinnerKey) {
        return spinnerKey.get(spinner.getSelectedItemPosition()-1);
    }
}
