/*
 * Adds or edits one allergy and its reactions, or records "no known allergies" (NKA) instead.
 * Loading runs as a chain: onActivityCreated calls getAllergyReactions, whose reply fills
 * alleriesArray and builds the checkbox grid, then getNKAStatus reads the NKA flag and sets the
 * checkbox. Ticking that checkbox covers the form with a tinted layer. On save, the NKA flag is
 * always sent by setNKA; when NKA is off, saveChanges also sends the name and the ticked
 * reactions, by PUT in edit mode and POST otherwise. alleriesArray and allergySymptomList are read
 * in step by index.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAllergyCommonFragment extends ProfileBaseFragment {

    RefreshDetailsListener refreshDetailsListener;
    GridView grid;
    Button savBtn;
    AllergyAdapter mAdapter;
    EditText allergyNameEt;
    /**
     * Set only in setAdapter, when the arguments carry a "name". It decides between PUT and POST
     * and is passed back as "isEdit" in the doctor app.
     */
    boolean isEditMode = false;
    /**
     * allergySymptomList is assigned in the AllergyAdapter constructor and points to the same list
     * as chronicModel. Its index i matches alleriesArray[i]. It stays null until reactions load,
     * and the save listener then does nothing when NKA is off.
     */
    ArrayList<LookupModel> allergySymptomList,
            chronicModel;
    /**
     * Reaction names in the order the server returned them; used to turn ticked grid positions
     * back into names.
     */
    String[] alleriesArray;
    /**
     * Taken from the "id" argument in edit mode and formatted into the PUT route.
     */
    String allergyId = null;
    CheckBox mNKACheckbox;
    /**
     * Mirrors mNKACheckbox. It is changed by the checkbox listener and, through setChecked, by
     * getNkaCallback. It decides which requests the save button sends.
     */
    boolean isNKAActive = false;
    /**
     * Overlay that disableView and enableView switch between a tinted, clickable state and a
     * transparent one.
     */
    LinearLayout maskAllergyLayout;
    public String titleName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_add_allergy, container, false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here. NKA status is fetched only after the reactions reply arrives, so
        // the checkbox reflects the server only from then on.
        getAllergyReactions();
    }

    /**
     * Copies the "message" array into alleriesArray and builds the grid. When success is not 1, or
     * "message" is missing, no grid is built and allergySymptomList stays null.
     */
    WebServiceV2.WebServiceCallback reationsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            if (response != null && response.optInt("success") == 1) {
                JSONArray array = response.optJSONArray("message");
                if (array != null) {
                    alleriesArray = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        alleriesArray[i] = array.optString(i);
                    }
                    if (alleriesArray != null) {
                        setAdapter(alleriesArray);
                    }
                }
            }
            // Runs after the grid is built, or when the reactions failed. The progress bar shown
            // by getAllergyReactions is hidden by getNkaCallback.
            getNKAStatus();
        }
    };

    /**
     * Get Allergy Reactions
     */
    private void getAllergyReactions() {
        showProgressBar();
        String route = getResources().getString(R.string.ms_allergy_reactions_route);
        // Every request in this class drops the shared MyProfileWebService instance and gets a new
        // one for the current activity before sending.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).
                getData(false, reationsCallback,
                        UserPreference.getSessionToken(getActivity()), getActivity(), route);
    }

    public void setRefreshDetailsListener(RefreshDetailsListener refreshDetailsListener) {
        this.refreshDetailsListener = refreshDetailsListener;
    }


    private void getUiControls(View view) {
        // getArguments() must be non-null here. The same "name" test is repeated in setAdapter to
        // pick edit mode, so the title and the mode always agree.
        if (getArguments().getString("name") != null) {
            titleName = getString(R.string.edit_allergy_information);
        } else {
            titleName = getString(R.string.add_allergy_information);
        }
        setProgressBarLayout(view);
        allergyNameEt = view.findViewById(R.id.allergyNameEt);
        maskAllergyLayout = view.findViewById(R.id.maskView);
        grid = view.findViewById(R.id.gridview);
        savBtn = view.findViewById(R.id.save_button);
        mNKACheckbox = view.findViewById(R.id.checkBox);
        // Calling setChecked from getNkaCallback also fires this listener when the state changes,
        // so the server's NKA value applies or removes the mask in the same way a tap does.
        mNKACheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    isNKAActive = true;
                    disableView();
                } else {
                    isNKAActive = false;
                    enableView();
                }
            }
        });
        setProgressBarLayout(view);
        setBackButton(view);
        savBtn.setOnClickListener(saveAllergiesClickListener);
    }

    /**
     * Builds one LookupModel per reaction name. In edit mode, a reaction starts ticked when its
     * exact text appears in the comma-separated "symptom" argument. For example, "Rash,Hives" with
     * items [Hives, Itching, Rash] ticks Hives and Rash. " Hives" with a leading space would not
     * match.
     */
    private void setAdapter(String[] items) {
        String[] symptoms = null;
        if (getArguments().getString("name") != null) {
            isEditMode = true;
            // Edit mode needs a "symptom" argument whenever "name" is present. The allergy name is
            // shown but locked, so only its reactions can change.
            symptoms = getArguments().getString("symptom").split(",");
            allergyNameEt.setEnabled(false);
            allergyNameEt.setText(getArguments().getString("name"));
            allergyId = getArguments().getString("id");
        }
        chronicModel = new ArrayList<LookupModel>();
        LookupModel model;
        for (int i = 0; i < items.length; ++i) {
            model = new LookupModel();
            model.setName(items[i]);
            if (isEditMode) {
                if (Arrays.asList(symptoms).contains(items[i])) {
                    model.setIsSelected(true);
                }
            } else {
                model.setIsSelected(false);
            }
            chronicModel.add(model);
        }
        // The adapter constructor stores chronicModel into allergySymptomList, so taps in the grid
        // update the same objects that the save code reads.
        mAdapter = new AllergyAdapter(getActivity(), chronicModel);
        grid.setAdapter(mAdapter);
    }

    /**
     * With NKA off, the name must not be empty. The NKA flag is then sent as false, followed by
     * the allergy itself. With NKA on, only the flag is sent, and NKAPostCallback handles closing
     * the screen.
     */
    private View.OnClickListener saveAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.hideKeypad(getActivity());
            if (isNKAActive == false) {
                if (allergyNameEt.getText().toString().length() > 0) {
                    if (allergySymptomList != null) {
                        setNKA(isNKAActive);
                        HashMap<String, Object> map = getUpdatedAllergySymptom(allergySymptomList, allergyNameEt.getText().toString());
                        saveChanges(map);
                    }
                } else {
                    Utils.showCustomToast(getActivity(), getString(R.string.error),
                            getString(R.string.allergy_name_can_not_be_empty));
                }
            } else {
                setNKA(isNKAActive);
            }
        }
    };


    /**
     * On success, the patient app refreshes the listener and goes back, while the doctor app
     * finishes the activity with the reply as its result. A null reply throws here and is caught
     * and printed.
     */
    WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    if (response.optInt("success") == 1) {
                        Utils.showCustomToast(getActivity(),
                                getResources().getString(R.string.mp_dialog_title),
                                getResources().getString(R.string.record_saved));
                        if (!AppSharedPref.isDoctorApp(getActivity())) {
                            if (refreshDetailsListener != null) {
                                refreshDetailsListener.resetData();
                            }
                            backHandler();
                        } else {
                            returnWithData(response.toString(), isEditMode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The request body is the param map built by getUpdatedAllergySymptom. A null map only shows a
     * "no data" toast.
     */
    public void saveChanges(HashMap<String, Object> param) {
        if (param != null) {
            String route = null;
            String sessionToken = null;
            JSONObject object = new JSONObject();
            List items = new AllergyModel().symptoms;
            items = new ArrayList<>();
            JSONArray array = new JSONArray();
            for (int i = 0; i < allergySymptomList.size(); i++) {
                if (allergySymptomList.get(i).isSelected()) {
                    array.put(alleriesArray[i]);
                }
            }
            try {
                object.put("name", allergyNameEt.getText().toString());
                object.put("symptom", array);
            } catch (Exception e) {
            }
            // There are four possible routes. Edit mode formats allergyId into the PUT route, and
            // the doctor app adds the selected patient. A new allergy uses a POST route that takes
            // the patient only in the doctor app.
            if (isEditMode) {
                if (AppSharedPref.isDoctorApp(getActivity())) {
                    route = String.format(getResources().getString(R.string.ms_allergy_put_v2_route), allergyId,
                            AppSharedPref.getDoctorPatient(getActivity()));
                } else {
                    route = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), allergyId);
                }
            } else {
                if (AppSharedPref.isDoctorApp(getActivity())) {
                    route = String.format(getResources().getString(R.string.ms_allergy_post_v2_route),
                            AppSharedPref.getDoctorPatient(getActivity()));
                } else {
                    route = getResources().getString(R.string.mp_allergy_post_v2_route);
                }
            }
            sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            if (isEditMode) {
                showProgressBar();
                MyProfileWebService.getInstance(getActivity())
                        .putData(false, postCallback, sessionToken, getActivity(), route, param);
            } else {
                showProgressBar();
                MyProfileWebService.getInstance(getActivity())
                        .postData(false, postCallback, sessionToken, getActivity(), route, param);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter to handle Data in Grid View
     */
    public class AllergyAdapter extends BaseAdapter {
        /**
         * The context.
         */
        private Context context;
        LayoutInflater layoutInflater;
        /**
         * Holds the holder of the view most recently bound. It is reassigned on every getView
         * call, so it is only valid within that call.
         */
        ViewHolder viewHolder;

        public class ViewHolder {
            CheckBox checkBox;
        }

        /**
         * Assigns the given list to the outer fragment's allergySymptomList rather than to a field
         * of the adapter. getCount and getView then read that shared list.
         */
        public AllergyAdapter(Context context,
                              ArrayList<LookupModel> allergySymptomList) {
            this.context = context;
            AddAllergyCommonFragment.this.allergySymptomList = allergySymptomList;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return allergySymptomList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the LookupModel; callers must index
            // allergySymptomList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views get their holder back from the view tag. Text, checked state, tag and
         * click listener are all reset on each bind, so a reused view never keeps another row's
         * state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LookupModel item = allergySymptomList.get(position);
            if (convertView == null) {
                this.viewHolder = new ViewHolder();
                convertView = this.layoutInflater.inflate(
                        R.layout.mp_list_item, null);
                this.viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkBox);
                convertView.setTag(viewHolder);
            } else {
                this.viewHolder = (ViewHolder) convertView.getTag();
            }
            this.viewHolder.checkBox.setText(item.getName());
            this.viewHolder.checkBox.setChecked(item.isSelected());
            this.viewHolder.checkBox.setTag(item);
            // The model's selection flag is what save reads. The click flips that flag and sets
            // the checkbox to match it, keeping the view and the model in step.
            this.viewHolder.checkBox.setOnClickListener(checkBoxView -> {
                LookupModel mLookupModel = (LookupModel) checkBoxView.getTag();
                if (mLookupModel.isSelected()) {
                    ((CheckBox) checkBoxView).setChecked(false);
                    mLookupModel.setIsSelected(false);
                    allergySymptomList.set(position, mLookupModel);
                } else {
                    ((CheckBox) checkBoxView).setChecked(true);
                    mLookupModel.setIsSelected(true);
                    allergySymptomList.set(position, mLookupModel);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds name and symptoms
     */
    private class AllergyModel {
        private String name;
        private List<String> symptoms;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getSymptom() {
            return symptoms;
        }

        public void setSymptom(List<String> symptom) {
            this.symptoms = symptom;
        }
    }

    /**
     * Set NKA
     *
     * @param isActive whether "no known allergies" is set
     */
    private void setNKA(boolean isActive) {
        // The doctor app formats the selected patient into its route. Either way, the body is
        // {"nka": isActive}, sent with PUT.
        String route = null;
        if (AppSharedPref.isDoctorApp(getActivity())) {
            route = String.format(getResources().getString(R.string.ms_doctor_nka_route),
                    AppSharedPref.getDoctorPatient(getActivity()));
        } else {
            route = getResources().getString(R.string.ms_patient_nka_route);
        }
        showProgressBar();
        String sessionToken = UserPreference.getSessionToken(getActivity());
        MyProfileWebService.destroy();
        HashMap<String, Object> map = new HashMap<>();
        map.put("nka", isActive);
        MyProfileWebService.getInstance(getActivity())
                .putData(false, NKAPostCallback, sessionToken, getActivity(), route, map);
    }

    /**
     * Acts only when success is "1" and NKA is on; optString turns a numeric 1 into "1". When NKA
     * is off, this reply is only logged, and postCallback handles closing the screen.
     */
    WebServiceV2.WebServiceCallback NKAPostCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    String message = response.optString("success");
                    LogUtils.LOGD("success", response.toString());
                    if (message.equalsIgnoreCase("1") && isNKAActive) {
                        Utils.showCustomToast(getActivity(),
                                getResources().getString(R.string.mp_dialog_title),
                                getResources().getString(R.string.record_saved));
                        if (!AppSharedPref.isDoctorApp(getActivity())) {
                            if (refreshDetailsListener != null) {
                                refreshDetailsListener.resetData();
                            }
                            backHandler();
                        } else {
                            returnWithData(response.toString(), isEditMode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps each ticked index back to alleriesArray. For example, a list of [Hives ticked, Itching,
     * Rash ticked] gives {"name": name, "symptom": ["Hives","Rash"]}, with symptom held as a
     * JSONArray.
     */
    private HashMap<String, Object> getUpdatedAllergySymptom(ArrayList<LookupModel> allergySymptomList, String name) {
        HashMap<String, Object> param = new HashMap<>();
        JSONArray array = new JSONArray();
        List<String> symptoms = new ArrayList<>();
        for (int i = 0; i < allergySymptomList.size(); i++) {
            if (allergySymptomList.get(i).isSelected()) {
                array.put(alleriesArray[i]);
            }
        }
        param.put("name", name);
        param.put("symptom", array);
        return param;
    }

    /**
     * Returns the reply JSON under "result" and the mode under "isEdit" with RESULT_OK, then
     * closes the host activity.
     */
    private void returnWithData(String json, boolean isEdit) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", json);
        bundle.putBoolean("isEdit", isEdit);
        in.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, in);
        getActivity().finish();
    }

    /**
     * Makes the overlay clickable and tints it, so it can take taps meant for the form beneath
     * while NKA is on.
     */
    private void disableView() {
        maskAllergyLayout.setClickable(true);
        maskAllergyLayout.setBackgroundColor(Utils.getColor(getActivity(), R.color.transparent_black));
    }

    private void enableView() {
        maskAllergyLayout.setClickable(false);
        maskAllergyLayout.setBackgroundColor(Utils.getColor(getActivity(), R.color.transparent));
    }

    /**
     * The doctor app reads from its own GET route for the selected patient, while the patient app
     * reads from the same route that setNKA writes to.
     */
    private void getNKAStatus() {
        String route = AppSharedPref.isDoctorApp(getActivity())
                ? String.format(getResources().getString(R.string.ms_doctor_nka_get_route), AppSharedPref.getDoctorPatient(getActivity()))
                : getResources().getString(R.string.ms_patient_nka_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity())
                .getData(false, getNkaCallback,
                        UserPreference.getSessionToken(getActivity()), getActivity(), route);
    }

    /**
     * Hides the progress bar that getAllergyReactions showed. It reads the boolean "nka" from the
     * "message" object, and the checkbox listener then applies the mask.
     */
    WebServiceV2.WebServiceCallback getNkaCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            if (response != null) {
                if (response.optInt("success") == 1) {
                    JSONObject jsonObject = response.optJSONObject("message");
                    isNKAActive = jsonObject.optBoolean("nka");
                    if (isNKAActive) {
                        mNKACheckbox.setChecked(true);
                    } else {
                        mNKACheckbox.setChecked(false);
                    }
                }
            }
        }
    };

}
