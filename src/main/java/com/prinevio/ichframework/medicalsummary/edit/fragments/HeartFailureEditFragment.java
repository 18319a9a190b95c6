/*
 * Edits heart failure details of a medical summary through dropdowns filled from a server lookup.
 * After the activity is created it requests the lookup, and the callback parses the response's
 * "message" object into hashMap, one key list and one parallel display-value list per category.
 * setAdapter then fills each spinner with a category's display values. On save, each selection is
 * mapped back to its key by position, wrapped as a {"value","unit"} JSON string, and sent with a
 * PUT request; a success reply returns the response to the calling activity and closes it.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartFailureEditFragment extends MedicalSummaryBaseFragment {
    /**
     * Category names used both to read the lookup "message" object and to look up hashMap when
     * building adapters and when mapping selections back to keys.
     */
    public static final String ORTHOPNEA_KEY = "Orthopnea";
    public static final String SLEEP_DISTURBANCE_KEY = "SleepDisturbances";
    public static final String FUNCTIONAL_STATUS_KEY = "FunctionalStatus";
    public static final String RHYTHM_OPTIONS = "RhythmOptions";
    public static final String EJECTION_FRACTION_VALUE = "EjectionFraction_Value";
    public static final String EJECTION_FRACTION_UNIT = "EjectionFraction_Unit";
    public static final String AICD_KEYS = "AICD";


    Spinner orthopneaSpinner;
    Spinner functionalStatusSpinner;
    Spinner sleepDisturbancesSpinner;
    Spinner rhythmOptionSpinner;
    Spinner ejectionReasonSpinner;
    Spinner ejectionOptionsSpinner;
    Spinner aicdReasonSpinner;
    EditText aicdManufacturerName;
    Button saveChanges;

    /**
     * Null until the lookup response arrives. Before that, the spinners have no adapter, so
     * getSelectedItem returns null and saving sends empty values instead of reaching getJSONKey.
     */
    HashMap<String, HeartFailureModel> hashMap;

    /**
     * The model goes into the arguments under "heartFailure", where setFragmentData reads it back
     * after the adapters are built.
     */
    public static HeartFailureEditFragment newInstance(HeartFailureresponseModel heartFailureresponseModel){
        HeartFailureEditFragment heartFailureEditFragment = new HeartFailureEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("heartFailure", heartFailureresponseModel);
        heartFailureEditFragment.setArguments(args);
        return heartFailureEditFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_heart_failure_edit_fragment_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);
        aicdReasonSpinner = view.findViewById(R.id.aicdReasonSpinner);
        ejectionOptionsSpinner = view.findViewById(R.id.ejectionOptionsSpinner);
        ejectionReasonSpinner = view.findViewById(R.id.ejectionReasonSpinner);
        rhythmOptionSpinner = view.findViewById(R.id.rhythmOptionsSpinner);
        functionalStatusSpinner = view.findViewById(R.id.functionalStatusSpinner);
        sleepDisturbancesSpinner = view.findViewById(R.id.sleepDisturbancesSpinner);
        orthopneaSpinner = view.findViewById(R.id.orthopneaSpinner);
        aicdManufacturerName = view.findViewById(R.id.aicdManufacturerName);
        saveChanges = view.findViewById(R.id.saveChanges);
        // Registered here because the save button exists only after inflation.
        saveChanges.setOnClickListener(saveClickLister);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup is started here, after the view is inflated, so the callback can fill
        // spinners that getUiControls has already bound.
        getHeartFailureLookUp();
    }
    private void getHeartFailureLookUp() {

        showProgressBar();

        String route = getString(R.string.ms_heart_failure_lookup);

        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity())
                .getData(false,heartFailureLookupCallback,
                UserPreference.getUserData(getActivity()).getSessionToken(),getActivity(),route);

    }

    /**
     * A response after the fragment is detached is dropped; otherwise the progress bar is hidden.
     * With a null response the spinners stay without adapters.
     */
    WebServiceV2.WebServiceCallback heartFailureLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (jsonObject != null) {
                // The parse must finish before setAdapter, which reads hashMap for every category
                // key.
                fetchLookupValues(jsonObject.optJSONObject("message"));
                setAdapter();
            }
        }
    };

    private void setAdapter(){
        // getListByKey requires the category to be present in the lookup, because hashMap.get
        // would return null. The null check only skips a category whose object had no entries,
        // since then setValueList was never called. The cast holds because fetchLookupValues
        // always stores an ArrayList.
        ArrayList<String> orthopneaStringList = (ArrayList<String>) getListByKey(ORTHOPNEA_KEY);
        if(orthopneaStringList != null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, orthopneaStringList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            orthopneaSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            orthopneaSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> sleepDisturbancesStringList = (ArrayList<String>) getListByKey(SLEEP_DISTURBANCE_KEY);

        if(sleepDisturbancesStringList!= null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, sleepDisturbancesStringList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            sleepDisturbancesSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            sleepDisturbancesSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> functionalStatusList = (ArrayList<String>) getListByKey(FUNCTIONAL_STATUS_KEY);

        if(functionalStatusList!= null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, functionalStatusList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            functionalStatusSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            functionalStatusSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> rhythmOptionsList = (ArrayList<String>) getListByKey(RHYTHM_OPTIONS);
        if(rhythmOptionsList!= null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, rhythmOptionsList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            rhythmOptionSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            rhythmOptionSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> ejectionReasonList = (ArrayList<String>) getListByKey(EJECTION_FRACTION_VALUE);
        if(ejectionReasonList!= null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, ejectionReasonList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            ejectionReasonSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            ejectionReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> ejectionFractionUnit = (ArrayList<String>) getListByKey(EJECTION_FRACTION_UNIT);

        if(ejectionFractionUnit!= null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, ejectionFractionUnit);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            ejectionOptionsSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            ejectionOptionsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        ArrayList<String> aicdList = (ArrayList<String>) getListByKey(AICD_KEYS);
        if(aicdList != null){
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_select_one_item, aicdList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            aicdReasonSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter,
                    R.layout.spinner_select_one_item, getActivity()));
            aicdReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        // Called only after every adapter has been assigned.
        setFragmentData();
    }

    private void setFragmentData() {
        if(getArguments().getSerializable("heartFailure") != null){
            HeartFailureresponseModel data = (HeartFailureresponseModel) getArguments().get("heartFailure");
        }
    }

    /**
     * For each top-level key, every value must itself be a JSON object, or optJSONObject returns
     * null and keys() fails. Inside it, entry i adds its name to keyList and its string value to
     * valueList at the same index. For {"k1":"A","k2":"B"} this gives keys [k1, k2] and values [A,
     * B]. The result is stored in the field as well as returned.
     */
    private HashMap<String, HeartFailureModel> fetchLookupValues(JSONObject jsonObject){

        hashMap = new HashMap<String, HeartFailureModel>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()){
            String key  = iterator.next();
            JSONObject tempJsonObject = jsonObject.optJSONObject(key);
            Iterator<String> keysIterator = tempJsonObject.keys();

            HeartFailureModel heartFailureModel = new HeartFailureModel();
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();

            while(keysIterator.hasNext()){
                String currentKey = keysIterator.next();
                keyList.add(currentKey);
                try {
                    valueList.add(tempJsonObject.optString(currentKey));
                }catch (Exception e){

                }
                // The setters get the same list objects on every pass, so after the loop the model
                // holds all entries; they are set inside the loop, so an empty category object
                // leaves both lists null.
                heartFailureModel.setKeyList(keyList);
                heartFailureModel.setValueList(valueList);
            }
            hashMap.put(key,heartFailureModel);
        }
        return hashMap;
    }

    /**
     * Returns the display strings shown in a spinner; the matching server keys sit at the same
     * indexes in keyList.
     */
    private List<String> getListByKey(String key){
        return hashMap.get(key).getValueList();
    }

    private View.OnClickListener saveClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    private void saveChanges() {
        HashMap<String,Object> param = new HashMap<>();

        // Every parameter value is a JSON object serialized to a string, not a nested object. For
        // example, choosing position 1 with keys [k1, k2] gives "{"value":"k1","unit":""}".
        param.put("orthopnea",getJsonString(orthopneaSpinner,"",ORTHOPNEA_KEY));

        param.put("functionalStatus",getJsonString(functionalStatusSpinner,"",FUNCTIONAL_STATUS_KEY));

        param.put("sleepDisturbances",getJsonString(sleepDisturbancesSpinner,"",SLEEP_DISTURBANCE_KEY));

        param.put("rhythmOptions",getJsonString(rhythmOptionSpinner,"",RHYTHM_OPTIONS));

        // The ejection fraction sends two selections in one entry: the value spinner's key as
        // "value" and the unit spinner's key as "unit". The unit stays empty if no unit is
        // selected.
        String unit = "";

        if(ejectionOptionsSpinner.getSelectedItem() != null) {
            unit = getJSONKey(EJECTION_FRACTION_UNIT, ejectionOptionsSpinner.getSelectedItemPosition());
        }
        param.put("ejectionFraction",getJsonString(ejectionReasonSpinner,unit,EJECTION_FRACTION_VALUE));
        // For AICD the "unit" field carries the typed manufacturer name rather than a lookup key.
        param.put("aicd",getJsonString(aicdReasonSpinner, aicdManufacturerName.getText().toString(),AICD_KEYS));
        // The route template receives the doctor-patient identifier from shared preferences
        // through String.format.
        String route = String.format(getResources().getString(R.string.ms_heartfailure_edit_route),
                AppSharedPref.getDoctorPatient(getActivity()));
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity())
                .putData(false,saveCallback, sessionToken,getActivity(),route,param);
    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    if (response.getInt("success") == 1) {
                        Intent intent = new Intent();
                        // The full response string is handed back to the calling activity under
                        // "result" with RESULT_OK before finishing.
                        intent.putExtra("result", response.toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        Utils.showCustomToast(getActivity(),
                                getActivity().getResources().getString(R.string.mp_dialog_title),
                                getActivity().getResources().getString(R.string.record_saved));
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * If nothing is selected, "value" is an empty string; otherwise the selected position is
     * mapped to its lookup key. The val argument is always written as "unit".
     */
    private String getJsonString(Spinner spinner,String val, String hashMapString) {
        JSONObject object = new JSONObject();
        try{
            if(spinner.getSelectedItem() != null) {
                String value = getJSONKey(hashMapString, spinner.getSelectedItemPosition());
                object.put("value", value);
            }else {
                object.put("value", "");
            }
            object.put("unit",val);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns the string at response[jsonKey][val], or an empty string when either the inner
     * object or the field is absent.
     */
    private String getValueByKey(JSONObject response, String jsonKey, String val){
        JSONObject object = response.optJSONObject(jsonKey);
        if(object != null && object.has(val)){
            return object.optString(val);
        }
            return "";
    }

    /**
     * Position is shifted down by one, so spinner position 1 maps to keyList index 0. With keys
     * [k1, k2], position 2 yields k2, and position 0 would ask for index -1.
     */
    private String getJSONKey(String key, int position){
        return hashMap.get(key).getKeyList().get(position - 1);
    }

    /**
     * Holds one lookup category as two parallel lists, where index i of keyList is the server key
     * for display value i of valueList. Spinners show values and saving sends keys.
     */
    private class HeartFailureModel{
        List<String> keyList;
        List<String> valueList;

        public List<String> getKeyList() {
            return keyList;
        }

        public void setKeyList(List<String> keyList) {
            this.keyList = keyList;
        }

        public List<String> getValueList() {
            return valueList;
        }

        public void setValueList(List<String> valueList) {
            this.valueList = valueList;
        }
    }
}
