/*
 * Shows and edits the signed-in user's contact details. Building the view binds the form widgets
 * and requests the country lookup. One lookup callback fills the country and state spinners; the
 * other fetches the stored contact record, whose JSON "message" object is parsed with Gson into a
 * ContactModel and copied into the form. The selected country decides whether the state comes from
 * the fixed state spinner or a free-text field. Saving gathers the fields into a map, checks the
 * three phone numbers and sends the map with a PUT. Progress is shown before each request and
 * hidden in its callback.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.model.ContactModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformationFragment extends ProfileBaseFragment {

    private EditText userNameEt, address1Et, address2Et, zipEt, stateTv, emailEt, phoneEt,
            cellNumber, city, emergencyName, emergencyNumber;

    private Spinner state, countrySpinner;
    private Context context;
    private String stateName;
    /**
     * Counts country selections at positive positions. The first one after the listener is
     * attached is skipped, so the selection made while loading stored data leaves the loaded state
     * alone; from the second on, each change resets the state input.
     */
    private int firstTimeCheck;
    private LinearLayout stateContainer;
    private List<String> countryList = new ArrayList<>();

    /**
     * Stays -2 until the country lookup reports the real index. onItemSelected only compares it
     * with positive positions, so it cannot match before then.
     */
    private int indexOfUSA = -2;

    /**
     * getUiControls must run before setCountryLookup, because the lookup callbacks use the
     * spinners and the context it stores.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View childView = inflater.inflate(R.layout.mp_contactinformation_view, container,
                false);

        getUiControls(childView);

        setCountryLookup();

        return childView;
    }

    /**
     * The progress bar shown here is hidden only in contactCallback, after the stored contact
     * record comes back.
     */
    private void setCountryLookup() {
        showProgressBar();
        CountryContainer countryContainer = new CountryContainer();
        countryContainer.getCountryLookup(context, countryCallback);
    }

    /**
     * Sends a GET with the session token from UserPreference; the response goes to
     * contactCallback.
     */
    private void getContactInformationData() {
        String contactUrl = getString(R.string.mp_contact_information_v2_get_route);

        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                .getData(false, contactCallback,
                        UserPreference
                                .getUserData(getActivity())
                                .getSessionToken(), getActivity(), contactUrl);
    }

    private void getUiControls(View uiControlls) {

        // Reset on every view build, so a recreated view again skips its first loaded selection.
        firstTimeCheck = 0;

        // Holds the activity for adapters, phone validation and the header; it is reset each time
        // the view is built.
        context = getActivity();

        emailEt = uiControlls.findViewById(R.id.email_et);
        userNameEt = uiControlls.findViewById(R.id.username_et);
        address1Et = uiControlls.findViewById(R.id.addres1_et);
        address2Et = uiControlls.findViewById(R.id.addres2_et);
        cellNumber = uiControlls.findViewById(R.id.cell_number_et);
        city = uiControlls.findViewById(R.id.city_et);
        countrySpinner = uiControlls.findViewById(R.id.country_spinner);
        zipEt = uiControlls.findViewById(R.id.zip_et);
        phoneEt = uiControlls.findViewById(R.id.home_phone_et);
        emergencyName = uiControlls.findViewById(R.id.emergency_et);
        emergencyNumber = uiControlls.findViewById(R.id.emergency_number_et);
        state = uiControlls.findViewById(R.id.state_spinner);
        stateTv = uiControlls.findViewById(R.id.state_tv);
        stateContainer = uiControlls.findViewById(R.id.ll_state_container);

        Button saveButton = uiControlls.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveClickListener);

        // The formatters apply to what the user types. saveChanges strips the formatting with
        // phoneUnFormatter before sending, and loaded home and cell numbers are reformatted with
        // phoneFormatter.
        Utils.setPhoneNumberFormatter(phoneEt);
        Utils.setPhoneNumberFormatter(cellNumber);
        Utils.setPhoneNumberFormatter(emergencyNumber);

        setProgressBarLayout(uiControlls);
    }

    /**
     * Wraps both spinners in CustomSpinnerAdapter with the same "select one" layout and prompt.
     * The state options are copied from Utils.stateArr into a new list, whatever country list is
     * passed in.
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                context, R.layout.spinner_select_one_item, countryList);

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(
                spinnerArrayAdapter, R.layout.spinner_select_one_item, context));

        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources()
                .getString(R.string.select_one));

        List<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));

        ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<>(
                context, R.layout.spinner_select_one_item, stateList);

        stateArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        state.setAdapter(new CustomSpinnerAdapter(stateArrayAdapter
                , R.layout.spinner_select_one_item, context));

        state.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }

    /**
     * Text fields go into the map first. The three phones are then validated in the order home,
     * emergency, cell. The first invalid one returns before any request is made, so nothing is
     * sent and no progress bar is shown.
     */
    private void saveChanges() {

        HashMap<String, Object> saveContactMap = new HashMap<>();

        String cityText = city.getText().toString(), countryText;

        saveContactMap.put("city", cityText);
        if (countrySpinner.getSelectedItem() != null) {
            countryText = countrySpinner.getSelectedItem().toString();
        } else {
            countryText = "";
        }
        saveContactMap.put("country", countryText);
        String add1Text = address1Et.getText().toString();
        saveContactMap.put("address1", add1Text);
        String add2Text = address2Et.getText().toString();
        saveContactMap.put("address2", add2Text);

        // A visible state container means the spinner is in use: the selected item is stored as
        // the object itself, or "" if nothing is selected. Otherwise the free-text state is sent.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (state.getSelectedItem() != null) {
                saveContactMap.put("state", state.getSelectedItem());
            } else {
                saveContactMap.put("state", "");
            }
        } else {
            saveContactMap.put("state", stateTv.getText().toString());
        }

        String zipText = zipEt.getText().toString();
        saveContactMap.put("postalCode", zipText);
        String contactNameText = emergencyName.getText().toString();
        saveContactMap.put("emergencyContactName", contactNameText);
        String emailText = emailEt.getText().toString().trim();
        saveContactMap.put("emailAddress", emailText);

        if (!Utils.isValidPhoneNo(context, phoneEt)) {
            return;
        }
        String phoneText = Utils.phoneUnFormatter(phoneEt);
        saveContactMap.put("homePhone", phoneText);

        if (!Utils.isValidPhoneNo(context, emergencyNumber)) {
            return;
        }

        String emergencyText = Utils.phoneUnFormatter(emergencyNumber);
        saveContactMap.put("emergencyContactPhone", emergencyText);

        if (!Utils.isValidPhoneNo(context, cellNumber)) {
            return;
        }
        String cellPhoneText = Utils.phoneUnFormatter(cellNumber);
        saveContactMap.put("cellPhone", cellPhoneText);

        String contactUrl = getResources().getString(R.string.mp_contact_v2_put_route);
        String sToken = UserPreference.getUserData(context).getSessionToken();

        MyProfileWebService.destroy();
        // Hidden again in saveCallback, but only if the fragment is still attached.
        showProgressBar();
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                .putData(false, saveCallback,
                        sToken, getActivity(), contactUrl, saveContactMap);

    }

    /**
     * callBack method
     */
    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        // The contact record is fetched only after this lookup arrives, and only while the
        // fragment is attached. A detached fragment loads nothing.
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryLookup) {
            if (isAdded()) {
                getContactInformationData();
            }
        }

        @Override
        public void countryList(List<String> countryList, int indexOfUSA) {
            // The list and USA index are stored even when detached; only the adapter setup needs
            // the fragment attached.
            ContactInformationFragment.this.indexOfUSA = indexOfUSA;
            ContactInformationFragment.this.countryList = countryList;

            if (isAdded()) {
                setCountrySpinnerAdapter(ContactInformationFragment.this.countryList);
            }
        }
    };

    /**
     * callback methods
     */
    private final WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsnobj) {

            // When detached, nothing happens, including hiding the progress bar. A null response
            // hides the bar but leaves the form empty.
            if (isAdded()) {
                hideProgressBar();
                if (jsnobj != null) {
                    setContactInformationData(jsnobj);
                }
            }
        }
    };

    /**
     * Position 0 is ignored and not counted. Example: loading selects a country at position 5, so
     * the count becomes 1 and the event is skipped. If the user then picks the position equal to
     * indexOfUSA, the count becomes 2: the state spinner appears and is reset to "". Any other
     * later pick shows the text field and clears it.
     */
    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (position > 0) {
                firstTimeCheck++;
                if (firstTimeCheck > 1) {
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);

                        setSpinner(state, Utils.stateArr, "");
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setVisibility(View.VISIBLE);

                        stateTv.setText("");
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    /**
     * callback method
     */
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        // A success value of 1 shows the "record saved" toast, and any other value shows nothing.
        // A response without a "success" key throws JSONException, which is only printed.
        @Override
        public void onResponseRecieved(JSONObject jsnobj) {
            JSONObject mainObj;
            try {
                if (isAdded()) {
                    hideProgressBar();

                    if (jsnobj != null) {
                        mainObj = jsnobj;
                        if (mainObj.getInt("success") == 1) {

                            Utils.showCustomToast(Objects
                                            .requireNonNull(getActivity()),
                                    getActivity().getResources().getString(
                                            R.string.mp_dialog_title),
                                    getActivity().getResources().getString(
                                            R.string.record_saved));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each field is copied only when the model value is non-null, so a missing field keeps
     * whatever text the widget already has. A response without a "message" object raises
     * JSONException and shows the server-error toast.
     */
    private void setContactInformationData(JSONObject jsnobj) {
        if (jsnobj != null) {

            try {

                JSONObject jobj = jsnobj.getJSONObject("message");
                ContactModel contactObj = new Gson().fromJson(jobj.toString(), ContactModel.class);

                if (contactObj.getEmergencyContactName() != null) {
                    emergencyName.setText(contactObj.getEmergencyContactName());
                }

                if (contactObj.getEmergencyContactPhone() != null) {
                    emergencyNumber.setText(contactObj.getEmergencyContactPhone());
                }

                if (contactObj.getHomePhone() != null) {
                    String phone = contactObj.getHomePhone();
                    phoneEt.setText(Utils.phoneFormatter(phone));
                }

                if (contactObj.getEmailAddress() != null) {
                    emailEt.setText(contactObj.getEmailAddress());
                }

                if (contactObj.getCellPhone() != null) {
                    cellNumber.setText(Utils.phoneFormatter(contactObj.getCellPhone()));
                }

                if (contactObj.getUserName() != null) {
                    userNameEt.setText(contactObj.getUserName());
                }

                if (contactObj.getAddress1() != null) {
                    address1Et.setText(contactObj.getAddress1());
                }

                if (contactObj.getAddress2() != null) {
                    address2Et.setText(contactObj.getAddress2());
                }

                if (contactObj.getPostalCode() != null) {
                    zipEt.setText(contactObj.getPostalCode());
                }

                if (contactObj.getCity() != null) {
                    city.setText(contactObj.getCity());
                }

                if (contactObj.getCountry() != null) {

                    String key = "", value = "";

                    // The loop keeps the last entry's key and value, so the country it reads is
                    // that last entry's. An empty map leaves both as "".
                    for (Map.Entry<String, String> entry :

                            contactObj.getCountry().entrySet()) {

                        key = entry.getKey();
                        value = entry.getValue();

                    }

                    // The listener is attached just before the country is selected, so that
                    // selection becomes the first one firstTimeCheck skips.
                    countrySpinner.setOnItemSelectedListener(OnSelectedItem);
                    // A value longer than one character counts as a stored country and is selected
                    // in countryList. Otherwise the spinner falls back to indexOfUSA with an empty
                    // state spinner.
                    if (value.length() > 1) {

                        setSpinner(countrySpinner, countryList, value);

                        if (contactObj.getState() != null) {
                            // When the record has no state, stateName keeps any value from an
                            // earlier load.
                            stateName = contactObj.getState();
                        }
                        // The key, not the displayed value, decides the state input. Example: the
                        // key "unitedStatesOfAmerica" shows the spinner and selects the stored
                        // state when its trimmed length is over 1. Any other key shows the
                        // free-text state.
                        if (key.equalsIgnoreCase("unitedStatesOfAmerica")) {
                            stateContainer.setVisibility(View.VISIBLE);
                            stateTv.setVisibility(View.GONE);

                            if (stateName != null && stateName.trim().length() > 1) {
                                setSpinner(state, Utils.stateArr, stateName.trim());
                            }
                        } else {
                            stateContainer.setVisibility(View.GONE);
                            stateTv.setVisibility(View.VISIBLE);

                            stateTv.setText(contactObj.getState());
                        }
                    } else {
                        countrySpinner.setSelection(indexOfUSA);

                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);

                        setSpinner(state, Utils.stateArr, "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.server_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.server_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the header is restored after another screen changes it.
        setHeaderName(getString(R.string.contact_information), context);
    }
}
