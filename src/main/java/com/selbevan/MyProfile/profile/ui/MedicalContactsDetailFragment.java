/*
 * Shows one medical contact for editing and sends the edited values back to the server. Once the
 * view is inflated, a country lookup runs, and its list callback fills the country spinner, parses
 * the "contactJson" argument into a MedicalContactsModel and copies it into the fields, so the
 * form is filled only after the lookup answers. The chosen country decides the state input: the
 * state spinner inside stateContainer for the USA, or the free-text stateTv for any other country.
 * Save checks the names and the phone, builds a map from the fields and puts it to a route
 * formatted with the contact's id; a success response shows a toast and goes back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalContactsDetailFragment extends ProfileBaseFragment {
    private EditText firstName, lastName, address1, address2, cityTv, postalCodeTv, stateTv;
    private EditText mainPractice, mobilePhone;
    private Spinner countrySpinner, stateSpinner;
    private Context ctx;
    private LinearLayout stateContainer;
    /**
     * Stays "" unless the contact JSON carries an id, and is formatted into the save route.
     */
    private String medicalContactId = "";
    /**
     * State from the contact JSON, kept so the country listener can re-select it when the user
     * picks the USA again.
     */
    private String stateName = "";
    /**
     * Position reported by the country lookup; it holds -2 until the list callback sets it, and
     * the listener compares selections against it.
     */
    private int indexOfUSA = -2;
    private List<String> countryList = new ArrayList<>();
    /**
     * Counts country selections above position 0, so the listener can skip the first one.
     */
    private int firstTimeCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_add_medical_contact_details_fragment, container, false);
        getUiControls(view);

        return view;
    }

    private void getUiControls(View view) {
        // Reset whenever the view is built, so the first selection on the new spinner is skipped
        // again.
        firstTimeCheck = 0;
        ctx = getActivity();
        setBackButton(view);

        TextView save_button = view.findViewById(R.id.save_button);
        save_button.setOnClickListener(saveClickListener);

        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        mainPractice = view.findViewById(R.id.mainpractice);
        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateTv = view.findViewById(R.id.state);
        cityTv = view.findViewById(R.id.city);
        postalCodeTv = view.findViewById(R.id.postal_code);
        mobilePhone = view.findViewById(R.id.mobile_phone);
        stateContainer = view.findViewById(R.id.ll_state_container);

        // Attached before setElements writes the formatted stored phone into this field.
        Utils.setPhoneNumberFormatter(mobilePhone);

        setProgressBarLayout(view);
        // Started last, after every field is bound, because its callback writes into those fields.
        setCountryLookup();
    }

    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countriesMap) {
            // Only the progress bar is handled here; the map itself is not used.
            hideProgressBar();
        }

        @Override
        public void countryList(List<String> countryList, int index) {
            // Stored before the adapter is set up, because setCountrySpinnerAdapter preselects
            // this position.
            indexOfUSA = index;
            MedicalContactsDetailFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(MedicalContactsDetailFragment.this.countryList);
            try {
                // The fragment's arguments must exist, or requireNonNull throws. Malformed JSON is
                // only logged, which leaves the form empty apart from the preselected country.
                setElements(new JSONObject(Objects.requireNonNull(getArguments()).getString("contactJson")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, countryList);
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, ctx));
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // Preselects the USA entry; this selection reaches OnSelectedItem like any other.
        countrySpinner.setSelection(indexOfUSA);
        // The state names are copied from Utils.stateArr into a list for the adapter.
        ArrayList<String> states = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, states);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (medicalContactId != null) {

                // Checks run in this order: first name, then last name, then phone. A missing name
                // shows an error toast; a failed phone check shows nothing from this method.
                if (firstName.getText().length() > 0) {
                    if (lastName.getText().length() > 0) {
                        // An empty phone passes; a non-empty phone must pass Utils.isValidPhoneNo.
                        if (mobilePhone.getText().length() == 0 || Utils.isValidPhoneNo(ctx, mobilePhone)) {
                            // The route template comes from a string resource and is formatted
                            // with medicalContactId, then sent with the field map through putData.
                            String deleteRoute = String.format(ctx.getString(R.string.mp_medical_contact_delete_v2_route), medicalContactId);
                            MyProfileWebService.destroy();
                            // Shown before the request; the callback hides it.
                            showProgressBar();
                            MyProfileWebService.getInstance(getActivity()).
                                    putData(false, callback, UserPreference.getUserData(ctx).getSessionToken(), getActivity(), deleteRoute, createPostHashMap());
                        }

                    } else {
                        Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_last_name));

                    }
                } else {
                    Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_first_name));

                }

            }

        }
    };

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // The response can arrive after the fragment is detached, and getString or getActivity
            // would fail then, so nothing runs in that case.
            if (isAdded()) {
                hideProgressBar();
                // A null response, or a success value other than 1, leaves the form open with no
                // message.
                if (object != null)
                    if (object.optInt("success") == 1) {
                        Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), Objects.requireNonNull(getActivity()).getResources().getString(R.string.record_saved));
                        // Goes back only after the server confirms the save.
                        backHandler();
                    }
            }
        }
    };


    private HashMap<String, Object> createPostHashMap() {
        HashMap<String, Object> item = new HashMap<>();
        item.put("firstName", ValueAftercheckForNullInEditText(firstName));
        item.put("lastName", ValueAftercheckForNullInEditText(lastName));
        item.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        item.put("address1", ValueAftercheckForNullInEditText(address1));
        item.put("address2", ValueAftercheckForNullInEditText(address2));
        item.put("city", ValueAftercheckForNullInEditText(cityTv));
        item.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        // The phone is stored through Utils.phoneUnFormatter, while setElements shows it through
        // Utils.phoneFormatter.
        item.put("phone", Utils.phoneUnFormatter(mobilePhone));

        // Position 0 counts as no country and sends "".
        if (countrySpinner.getSelectedItemPosition() > 0)
            item.put("country", countrySpinner.getSelectedItem().toString());
        else
            item.put("country", "");

        // The state value comes from whichever input is visible. The spinner sends "" at position
        // 0, and stateTv sends its text as typed.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0)
                item.put("state", stateSpinner.getSelectedItem());
            else
                item.put("state", "");
        } else
            item.put("state", stateTv.getText().toString());

        return item;
    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 neither counts nor changes the layout.
            if (position > 0) {
                firstTimeCheck = firstTimeCheck + 1;
                // The first positive selection only raises the count to 1 and leaves the layout
                // that setElements chose. For example, when a Canadian contact loads, the count
                // reaches 1 and nothing changes; if the user then picks the USA, the count is 2
                // and the state spinner appears.
                if (firstTimeCheck > 1) {
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        // The stored state is re-selected only when stateList holds it; otherwise
                        // the spinner keeps its current position.
                        if (stateList.contains(stateName))
                            setSpinner(stateSpinner, Utils.stateArr, stateName);
                    } else {
                        stateTv.setVisibility(View.VISIBLE);
                        // Cleared so a state typed for an earlier country is not sent with the new
                        // one.
                        stateTv.setText("");
                        stateContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void setElements(JSONObject contactJson) {
        Gson gson = new Gson();
        // Gson maps the argument JSON onto the model; every field below is copied only when it is
        // non-null, so missing keys leave the inputs empty.
        MedicalContactsModel medicalContactsModel = gson.fromJson(contactJson.toString(), MedicalContactsModel.class);

        if (medicalContactsModel.getFirstName() != null)
            firstName.setText(medicalContactsModel.getFirstName());
        if (medicalContactsModel.getLastName() != null)
            lastName.setText(medicalContactsModel.getLastName());
        if (medicalContactsModel.getMainPractice() != null) {
            // The practice list is shown as one comma-separated string through
            // showListAsSperatedCommaString.
            String output = showListAsSperatedCommaString(medicalContactsModel.getMainPractice());
            mainPractice.setText(output);
        }
        if (medicalContactsModel.getId() != null)
            medicalContactId = medicalContactsModel.getId();
        if (medicalContactsModel.getAddress1() != null)
            address1.setText(medicalContactsModel.getAddress1());
        if (medicalContactsModel.getAddress2() != null)
            address2.setText(medicalContactsModel.getAddress2());
        if (medicalContactsModel.getCity() != null)
            cityTv.setText(medicalContactsModel.getCity());
        if (medicalContactsModel.getPostalCode() != null)
            postalCodeTv.setText(medicalContactsModel.getPostalCode());
        if (medicalContactsModel.getPhone() != null)
            mobilePhone.setText(Utils.phoneFormatter(medicalContactsModel.getPhone()));
        if (medicalContactsModel.getCountry() != null) {
            String countryValue = "", countryCode = "";
            // The loop keeps the last entry. With a single-entry map, the key becomes the country
            // code and the value becomes the name matched against countryList.
            for (Map.Entry<String, String> entry : medicalContactsModel.getCountry().entrySet()) {
                countryCode = entry.getKey();
                countryValue = entry.getValue();
            }
            // A country name of 0 or 1 characters skips this whole block, so the preselected USA
            // entry stays and stateName stays "".
            if (countryValue.length() > 1) {
                setSpinner(countrySpinner, countryList, countryValue);

                if (medicalContactsModel.getState() != null)
                    stateName = medicalContactsModel.getState();

                // Here the USA is recognised by its code, whereas the listener recognises it by
                // indexOfUSA.
                if (countryCode.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // A state of 0 or 1 characters after trimming leaves the state spinner at its
                    // default.
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    // The free-text state gets the raw value, without trimming.
                    stateTv.setText(medicalContactsModel.getState());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name may still be empty here, because setElements fills it only after the country
        // lookup answers.
        if (firstName != null) {
            setHeaderName(firstName.getText().toString(), ctx);
            changeTitle(firstName.getText().toString());
        } else {
            setHeaderName(getString(R.string.medical_contact_details), ctx);
            changeTitle(getString(R.string.medical_contact_details));
        }
    }

    private void changeTitle(String title) {
        // Only tablets update the parent's title, and there the parent must be a
        // CareTeamChildViewFragment or the cast throws.
        if (Utils.isTablet(ctx))
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
    }
}
