/*
 * Presents a form for adding a medical contact and posts it to the care-provider route. Building
 * the view finds every field and then starts an asynchronous country lookup. Its callback fills
 * the country spinner, records the United States position and selects it by default, and that
 * choice decides whether the state is picked from a spinner or typed. Saving checks the names and
 * phone, then sends a map built from the current field values; a success reply shows a toast and
 * navigates back. The fragment also handles location-permission callbacks and requests both
 * permissions when neither is granted.
 */
package com.selbevan.MyProfile.profile.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalContactsModel;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AddMedicalContactFragment extends ProfileBaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Permissions request code
     */
    private final int PERMISSION_REQUEST_CODE = 45;
    /**
     * UI references.
     */
    private AutoCompleteTextView contactNameACTV;
    private EditText firstName;
    private EditText lastName;
    private EditText mainPractice;

    private EditText address1;
    private EditText address2;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private LinearLayout stateContainer;
    private EditText stateTv;
    private EditText cityTv;
    private EditText postalCodeTv;
    private EditText mobilePhone;
    /**
     * State text carried between country changes: the item-selected listener either writes it into
     * the free-text field or preselects it in the state spinner. It starts empty.
     */
    private String stateName = "";

    /**
     * Spinner position of the United States as reported by the country lookup; until the lookup
     * answers, -2 matches no position, so the item-selected listener takes the free-text branch.
     */
    private int indexOfUSA = -2;
    /**
     * Replaced wholesale in the country callback; createPostHashMap reads the selected spinner
     * item rather than this list.
     */
    private List<String> countryList = new ArrayList<>();

    /**
     * Activity captured while the views are wired, and used for resources, toasts, the keyboard
     * service and the adapters.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myprofile_oncologist_popup,
                container, false);
        // All view wiring happens inside this call, including the country lookup at its end that
        // later fills the spinners found here.
        getUiControls(view);


        return view;
    }

    private void getUiControls(View view) {
        // Assigned first because the country lookup and the adapters started later in this method
        // read ctx.
        ctx = getActivity();
        setBackButton(view);
        contactNameACTV = (AutoCompleteTextView) view.findViewById(R.id.contactName);
        contactNameACTV.setOnItemClickListener(contactItemClickListener);
        final Button saveButton = (Button) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);
        firstName = (EditText) view.findViewById(R.id.first_name);
        lastName = (EditText) view.findViewById(R.id.last_name);
        mainPractice = (EditText) view.findViewById(R.id.mainpractice);
        address1 = (EditText) view.findViewById(R.id.address1);
        address2 = (EditText) view.findViewById(R.id.address2);
        countrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        stateSpinner = (Spinner) view.findViewById(R.id.state_spinner);
        stateContainer = (LinearLayout) view.findViewById(R.id.ll_state_container);
        stateTv = (EditText) view.findViewById(R.id.state);
        cityTv = (EditText) view.findViewById(R.id.city);
        postalCodeTv = (EditText) view.findViewById(R.id.postal_code);
        mobilePhone = (EditText) view.findViewById(R.id.mobile_phone);
        // Display formatting is attached here; on save, the phone value goes through
        // phoneUnFormatter instead of being read as plain text.
        Utils.setPhoneNumberFormatter(mobilePhone);
        setProgressBarLayout(view);
        // Kept last, because the lookup needs the progress bar layout and both spinners already
        // found.
        setCountryLookup();
    }

    private void setCountryLookup() {
        // The progress bar stays up until the lookup's countryLinkedMap callback hides it; the
        // countryList callback does not hide it.
        showProgressBar();
        CountryContainer countryContainer = new CountryContainer();
        countryContainer.getCountryLookup(ctx, countryCallback);

    }


    private final CountryContainer.CountryCallback countryCallback =new CountryContainer.CountryCallback() {
        @Override
        public void countryList(List<String> countryList, int us_index) {
            // Stored before setCountrySpinnerAdapter runs, because that method selects this
            // position by default and the item-selected listener compares against it.
            indexOfUSA = us_index;
            AddMedicalContactFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(AddMedicalContactFragment.this.countryList);
        }

        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> lookupHashMap) {
            // Only the progress bar is handled here; the lookup map is not kept.
            hideProgressBar();
        }
    };

    private void setElements(JSONObject json) {
        MedicalContactsModel contactModel = new Gson().fromJson(json.toString(), MedicalContactsModel.class);
        if (contactModel.getFirstName() != null) {
            firstName.setText(contactModel.getFirstName());
        }
        if (contactModel.getLastName() != null) {
            lastName.setText(contactModel.getLastName());
        }
        if (contactModel.getMainPractice() != null) {
            String practiceData = showListAsSperatedCommaString(contactModel.getMainPractice());
            mainPractice.setText(practiceData);
        }
        if (contactModel.getAddress1() != null) {
            address1.setText(contactModel.getAddress1());
        }
        if (contactModel.getAddress2() != null) {
            address2.setText(contactModel.getAddress2());
        }
        if (contactModel.getCity() != null) {
            cityTv.setText(contactModel.getCity());
        }
        if (contactModel.getPostalCode() != null) {
            postalCodeTv.setText(contactModel.getPostalCode());
        }
        if (contactModel.getPhone() != null) {
            mobilePhone.setText(Utils.phoneFormatter(contactModel.getPhone()));
        }

        if (contactModel.getCountry() != null) {
            String countryKey = "";
            String countryValue = "";
            for (Map.Entry<String, String> entry : contactModel.getCountry().entrySet()) {
                countryKey = entry.getKey();
                countryValue = entry.getValue();
            }
            if (countryValue.length() > 1) {
                setSpinner(countrySpinner, countryList, countryValue);
                if (contactModel.getState() != null) {
                    stateName = contactModel.getState();
                }
                if (countryKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(contactModel.getState());
                }
            }
        }


    }

    private final AdapterView.OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the soft keyboard once a suggestion is picked from the contact-name dropdown.
            HideKeyboard(contactNameACTV);
        }
    };

    private void HideKeyboard(AutoCompleteTextView contactNameACTV) {
        // requireNonNull makes a missing input-method service fail here rather than at the hide
        // call.
        InputMethodManager keyboard = (InputMethodManager)
                Objects.requireNonNull(ctx.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The name field's window token identifies whose keyboard to close; no flags are passed.
        keyboard.hideSoftInputFromWindow(contactNameACTV.getWindowToken(), 0);

    }

    //Create Post HashMap for Save Record
    private HashMap<String, Object> createPostHashMap() {
        // Text fields are read through ValueAftercheckForNullInEditText, while the phone goes
        // through phoneUnFormatter; all values reflect the form at the moment of the call.
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("firstName", ValueAftercheckForNullInEditText(firstName));
        postParams.put("lastName", ValueAftercheckForNullInEditText(lastName));
        postParams.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        postParams.put("address1", ValueAftercheckForNullInEditText(address1));
        postParams.put("address2", ValueAftercheckForNullInEditText(address2));
        postParams.put("city", ValueAftercheckForNullInEditText(cityTv));
        postParams.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        postParams.put("phone", Utils.phoneUnFormatter(mobilePhone));


        // Position 0 is treated as no choice and sent as an empty country; for example, a
        // selection at position 3 sends that item's text.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            postParams.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            postParams.put("country", "");
        }
        // The state source follows whichever control is visible: the spinner when the United
        // States is chosen, otherwise the typed text, which is sent as is even when empty.
        if (stateContainer.getVisibility() == View.VISIBLE) {

            if (stateSpinner.getSelectedItemPosition() > 0) {
                postParams.put("state", stateSpinner.getSelectedItem());
            } else {
                postParams.put("state", "");
            }
        } else {
            postParams.put("state", stateTv.getText().toString());
        }

        return postParams;
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responce) {
            // A reply that arrives after the fragment is detached is dropped before it touches
            // resources or navigation.
            if (!isAdded()) return;
            hideProgressBar();
            if (responce != null) {
                // optInt yields 0 when "success" is missing or not numeric, so only an explicit 1
                // shows the toast and goes back; any other reply just clears the progress bar and
                // leaves the form open.
                int success = responce.optInt("success");
                if (success == 1) {
                    Utils.showCustomToast(ctx, ctx.getResources().
                            getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                    backHandler();
                }
            }

        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: first name, then last name, then phone, and the first failure
            // shows its own error. An empty phone skips validation and is allowed.
            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    boolean phoneNoValid = true;
                    if (mobilePhone.getText().length() != 0) {
                        phoneNoValid = Utils.isValidPhoneNo(ctx, mobilePhone);
                    }
                    if (phoneNoValid) {
                        // The route comes from resources, and the session token is read from
                        // stored user data at click time.
                        String url = ctx.getString(R.string.mp_careprovider_v2_route);
                        //Destroy Webservice
                        MyProfileWebService.destroy();
                        // The progress bar shown here is hidden again in the response callback.
                        showProgressBar();
                        MyProfileWebService.getInstance(getActivity()).postData(false,
                                callback, UserPreference.getUserData(ctx).getSessionToken(),
                                getActivity(), url, createPostHashMap());
                    }
                } else {
                    Utils.showCustomToast(getActivity(),
                            getString(R.string.error),
                            getString(R.string.enter_last_name));
                }
            } else {
                Utils.showCustomToast(getActivity(),
                        getString(R.string.error),
                        getString(R.string.enter_first_name));
            }

        }
    };

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Example: if the lookup reported the United States at position 5, selecting 5 swaps
            // in the state spinner and preselects stateName when it is in the state list; any
            // other position shows the text field filled with stateName.
            if (i == indexOfUSA) {
                stateContainer.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.GONE);
                if (stateList.contains(stateName)) {
                    setSpinner(stateSpinner, Utils.stateArr, stateName);
                }

            } else {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(stateName);
                stateContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void setCountrySpinnerAdapter(List<String> mCountry) {

        // The closed spinner and its dropdown rows use different layouts, and CustomSpinnerAdapter
        // wraps the plain adapter with the select-one item layout.
        ArrayAdapter<String> countryadapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, mCountry);
        countryadapter.setDropDownViewResource(R.layout.spinner_item_layout);

        countrySpinner.setAdapter(new CustomSpinnerAdapter(countryadapter, R.layout.spinner_select_one_item, ctx));

        // The listener is attached before the default selection below, so that selection's
        // state-field switching goes through it.
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);
        // requireNonNull fails fast if the fragment no longer has an activity when the lookup
        // returns.
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        //Select Default USA
        countrySpinner.setSelection(indexOfUSA);


        // State
        List<String> mState = new ArrayList<>(Arrays.asList(Utils.stateArr));
        // Built over a new list copied from Utils.stateArr, so the adapter's list is separate from
        // the shared array.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, mState);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }


    // Requests location permissions when neither is granted yet
    @Override
    public void onConnected(Bundle bundle) {
        // Runtime permission checks exist only from Android M onward; earlier versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request goes out only when both fine and coarse location are missing; if either
            // one is granted, the request is skipped.
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
                return;
            }
        }


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The granted outcome re-enters onConnected; the denied one only shows a toast, so a denial
     * (or "don't ask again") is not asked again at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters the connection handler with a null bundle, which onConnected does
                    // not read.
                    onConnected(null);
                } else {
                    // Permission was denied or request was cancelled
                    Toast.makeText(getActivity(),
                            getString(R.string.location_permission_denied),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header and the tablet title both use the add-medical-contact string on every resume.
        setHeaderName(getString(R.string.add_medical_contact), ctx);
        changeTitle(getString(R.string.add_medical_contact));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a CareTeamChildViewFragment; with no parent,
        // requireNonNull throws, and any other type fails the cast.
        if (Utils.isTablet(ctx)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(this.getParentFragment())).changeTitle(title);
        }
    }

}
