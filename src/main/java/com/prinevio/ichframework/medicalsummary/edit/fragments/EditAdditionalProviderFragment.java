/*
 * Lets the user view, change and delete one additional provider record, identified by an id passed
 * in the fragment's arguments. Two requests start during setup: the country lookup from
 * getUiControls and the provider details from onActivityCreated. Their callbacks may arrive in
 * either order. The details are applied to the form as soon as they arrive. If countryList is
 * still empty, they are also stashed in pendingDetails, and setCountrySpinnerAdapter applies them
 * again once both spinners have adapters. Save checks the required fields, posts createPostHashMap
 * and, on success, hands the server response back to the activity and finishes it; delete does the
 * same after a confirmation dialog.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.edit.model.ProviderDetails;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The country callback, the details callback and the country spinner listener share
 * firstTimeCheck, pendingDetails, countryList and indexOfUSA. Together these decide when a country
 * selection clears the city, postal code and state fields.
 */
public class EditAdditionalProviderFragment extends MedicalSummaryBaseFragment {
    private EditText firstName, lastName, mainPractice, address1, address2, cityTv, postalCodeTv, mobilePhone;
    private Spinner countrySpinner, stateSpinner;
    private EditText stateTv;
    private LinearLayout stateContainer;
    /**
     * Set from getActivity() in getUiControls during onCreateView, before either request starts,
     * and used by every callback and listener after that.
     */
    private Context ctx;
    /**
     * Read from this fragment's arguments, so each instance keeps its own id. That same id
     * is used to load, save and delete.
     */
    private String providerId;
    /**
     * Details that arrived while countryList was empty; setCountrySpinnerAdapter sets this back to
     * null before it replays them.
     */
    private JSONObject pendingDetails;
    /**
     * Counts country selections at positions above 0. The listener clears fields only from the
     * second counted selection on, and setProvidersDetails resets this to 0 whenever it moves the
     * spinner.
     */
    private int firstTimeCheck;
    /**
     * Kept across calls and only overwritten by a non-null state from the details, so a null state
     * keeps the previous name.
     */
    private String stateName = "";
    /**
     * Empty until the country callback replaces it; setProvidersDetails uses that emptiness to
     * decide whether to stash the details for a replay.
     */
    private List<String> countryList = new ArrayList<>();
    /**
     * -2 matches no spinner position, so the listener never takes its USA branch before the
     * country callback stores the lookup's index here.
     */
    private int indexOfUSA = -2;

    /**
     * The id goes into the fragment's arguments.
     */
    public static EditAdditionalProviderFragment newInstance(String id) {
        EditAdditionalProviderFragment fragment = new EditAdditionalProviderFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_provider_view, container, false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        providerId = getArguments() != null ? getArguments().getString("id") : null;
        // The country lookup was already started from onCreateView, so this request runs alongside
        // it; setProvidersDetails copes with either order of arrival.
        getProviderInfo(providerId);
    }

    private void getProviderInfo(String providerId) {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).getProviderDetails(false, detailsCallback,
                UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx), providerId);
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        setProgressBarLayout(view);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateContainer = view.findViewById(R.id.ll_state_container);
        Button saveBtn = view.findViewById(R.id.save_button);
        saveBtn.setOnClickListener(saveClickListener);
        Button deleteBtn = view.findViewById(R.id.delete_button);
        deleteBtn.setOnClickListener(deleteClickListener);
        deleteBtn.setVisibility(View.VISIBLE);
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
        saveBtn.setOnClickListener(saveClickListener);
        setCountryLookup();
    }

    /**
     * On success, the first object of the response's message array is treated as the provider
     * record. Any other response only hides the progress bar and leaves the form as it is.
     */
    final WebServiceV2.WebServiceCallback detailsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResponse) {
            hideProgressBar();
            if (jsonResponse != null && jsonResponse.optInt("success") == 1) {
                JSONObject object = jsonResponse.optJSONArray("message").optJSONObject(0);
                setProvidersDetails(object);
            }
        }
    };

    private void setCountryLookup() {
        showProgressBar();
        CountryContainer countryContainer = new CountryContainer();
        countryContainer.getCountryLookup(ctx, countryCallback);
    }

    final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> linkedHashMap) {
            // The progress bar shown by setCountryLookup is hidden here; the map itself is not
            // used.
            hideProgressBar();
        }

        @Override
        public void countryList(List<String> list, int index) {
            // Stored before the adapter is built, because setCountrySpinnerAdapter preselects
            // indexOfUSA and the listener compares positions against it.
            indexOfUSA = index;
            countryList = list;
            setCountrySpinnerAdapter(list);
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    if (address1.getText().length() > 0 && address1.getText().length() > 0) {
                        if (countrySpinner.getSelectedItem() != null) {
                            if (cityTv.getText().length() > 0) {
                                if (postalCodeTv.getText().length() > 0) {
                                    if (mobilePhone.getText().length() > 0) {
                                        showProgressBar();
                                        MedicalSummaryWebServices.destroy();
                                        MedicalSummaryWebServices.getInstance(ctx).editAdditionalProvider(
                                                false, callback, providerId, AppSharedPref.getDoctorPatient(ctx),
                                                UserPreference.getSessionToken(ctx), ctx,
                                                createPostHashMap());
                                    } else {
                                        Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter phone no");
                                    }
                                } else {
                                    Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter postal code");
                                }
                            } else {
                                Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter city");
                            }
                        } else {
                            Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please select country");
                        }
                    } else {
                        Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter address");
                    }
                } else {
                    Utils.showCustomToast(ctx, ctx.getString(R.string.error), ctx.getString(R.string.enter_last_name));
                }
            } else {
                Utils.showCustomToast(ctx, ctx.getString(R.string.error), ctx.getString(R.string.enter_first_name));
            }
        }
    };

    private void showProviderDeleteConfirmationDialog() {
        // The positive button runs deleteProvider and then dismisses; the negative button only
        // dismisses, so no request is sent.
        new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                deleteProvider();
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }
        }).setTitle(getString(R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).
                getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?").
                setPositiveButton().setNegativeButton().showDialog();
    }

    /**
     * Called from the country callback. Builds the country spinner from list and the state spinner
     * from Utils.stateArr, each wrapped in CustomSpinnerAdapter. The country spinner is
     * preselected at indexOfUSA, and that selection reaches onItemSelectedListener like any other.
     */
    private void setCountrySpinnerAdapter(List<String> list) {
        ArrayAdapter countrySpinnerArrayAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, list);
        countrySpinnerArrayAdapter
                .setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(
                countrySpinnerArrayAdapter, R.layout.spinner_select_one_item, ctx);
        countrySpinner.setAdapter(customSpinnerAdapter);
        countrySpinner.setOnItemSelectedListener(onItemSelectedListener);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        countrySpinner.setSelection(indexOfUSA);
        ArrayList<String> states = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter stateSpinnerArrayAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, states);
        stateSpinnerArrayAdapter
                .setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter stateCustomSpinnerAdapter = new CustomSpinnerAdapter(
                stateSpinnerArrayAdapter, R.layout.spinner_select_one_item, ctx);
        stateSpinner.setAdapter(stateCustomSpinnerAdapter);
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        // Replayed only after both spinners have adapters, so the saved country and state can be
        // selected. pendingDetails is cleared first so that setProvidersDetails can stash it again
        // if countryList is still empty.
        if (pendingDetails != null) {
            JSONObject details = pendingDetails;
            pendingDetails = null;
            setProvidersDetails(details);
        }
    }

    final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResponse) {
            hideProgressBar();
            if (jsonResponse != null && jsonResponse.optInt("success") == 1) {
                Intent intent = new Intent();
                intent.putExtra("result", jsonResponse.toString());
                Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                getActivity().finish();
            }
        }
    };

    /**
     * Every value is the field's text except a spinner-chosen state, which is put as the Object
     * getSelectedItem returns, without toString.
     */
    private HashMap<String, Object> createPostHashMap() {
        HashMap<String, Object> postHashMap = new HashMap<>();
        postHashMap.put("firstName", ValueAfterCheckForNullInEditText(firstName));
        postHashMap.put("lastName", ValueAfterCheckForNullInEditText(lastName));
        postHashMap.put("mainPractice", ValueAfterCheckForNullInEditText(mainPractice));
        postHashMap.put("address1", ValueAfterCheckForNullInEditText(address1));
        postHashMap.put("address2", ValueAfterCheckForNullInEditText(address2));
        postHashMap.put("city", ValueAfterCheckForNullInEditText(cityTv));
        postHashMap.put("postalCode", ValueAfterCheckForNullInEditText(postalCodeTv));
        postHashMap.put("phone", ValueAfterCheckForNullInEditText(mobilePhone));
        // Position 0 is sent as an empty country; only positions above it send the item's text.
        if (countrySpinner.getSelectedItemPosition() > 0)
            postHashMap.put("country", countrySpinner.getSelectedItem().toString());
        else
            postHashMap.put("country", "");
        // This checks stateContainer's visibility. Only a GONE or INVISIBLE container makes the
        // free-text state field the source.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            // A visible state container means the spinner is the source; position 0 sends an empty
            // state.
            if (stateSpinner.getSelectedItemPosition() > 0)
                postHashMap.put("state", stateSpinner.getSelectedItem());
            else
                postHashMap.put("state", "");
        } else {
            postHashMap.put("state", stateTv.getText().toString());
        }
        return postHashMap;
    }

    /**
     * In both branches the result equals the field's text as a string, so an empty field gives an
     * empty string.
     */
    public String ValueAfterCheckForNullInEditText(EditText editText) {
        if (editText.getText().toString().length() > 0) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Matches the saved country against countryList. Until the country callback has filled that
     * list, the details are kept and applied again once it has.
     */
    private void setProvidersDetails(JSONObject jsonObject) {
        // The rest of the method still runs, so the text fields are filled now and filled again on
        // replay.
        if (countryList.isEmpty()) pendingDetails = jsonObject;
        Gson gson = new Gson();
        ProviderDetails providerDetails = gson.fromJson(jsonObject.toString(), ProviderDetails.class);
        if (providerDetails != null) {
            if (providerDetails.getFirstName() != null)
                firstName.setText(providerDetails.getFirstName());
            if (providerDetails.getLastName() != null)
                lastName.setText(providerDetails.getLastName());
            if (providerDetails.getAddress1() != null)
                address1.setText(providerDetails.getAddress1());
            if (providerDetails.getAddress2() != null)
                address2.setText(providerDetails.getAddress2());
            if (providerDetails.getMainPractice() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Appends ", " after every entry. For entries A and B this builds "A, B, " before
                // removeCommaFromLastIndex is applied.
                for (int i = 0; i < providerDetails.getMainPractice().length; i++) {
                    stringBuilder.append(providerDetails.getMainPractice()[i]);
                    stringBuilder.append(", ");
                }
                mainPractice.setText(removeCommaFromLastIndex(stringBuilder.toString()));
            }
            if (providerDetails.getCountry() != null) {
                String countryValue = "", countryKey = "";
                // Only the last entry the loop visits is kept: its key decides the USA branch and
                // its value is matched against countryList.
                for (Map.Entry<String, String> entry : providerDetails.getCountry().entrySet()) {
                    countryKey = entry.getKey();
                    countryValue = entry.getValue();
                }
                // A country value of one character or none skips the whole country and state
                // block, leaving those controls as they are.
                if (countryValue.length() > 1) {
                    // Example: the lookup preselects USA and the listener counts that as 1. If the
                    // saved country is different, the count is reset to 0. The listener's call for
                    // that change then counts 1 and does not clear the city and postal code just
                    // filled.
                    int previousPosition = countrySpinner.getSelectedItemPosition();
                    setSpinner(countrySpinner, countryList, countryValue);
                    // A selection made while loading must not count as a user change.
                    if (countrySpinner.getSelectedItemPosition() != previousPosition) firstTimeCheck = 0;
                    if (providerDetails.getState() != null) {
                        stateName = providerDetails.getState();
                    }
                    // The country key, not its value, chooses the state spinner. Any other key
                    // shows the free-text state field with the saved state.
                    if (countryKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        // A trimmed state of one character or less leaves the state spinner's
                        // selection unchanged.
                        if (stateName.trim().length() > 1) {
                            setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                        }
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setVisibility(View.VISIBLE);
                        stateTv.setText(providerDetails.getState());
                    }
                }
            }
            if (providerDetails.getCity() != null)
                cityTv.setText(providerDetails.getCity());
            if (providerDetails.getPostalCode() != null)
                postalCodeTv.setText(providerDetails.getPostalCode());
            if (providerDetails.getPhone() != null)
                mobilePhone.setText(providerDetails.getPhone());
        }
    }

    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new
            AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                    // Position 0 is ignored and never counted.
                    if (position > 0) {
                        ++firstTimeCheck;
                        // The first selection comes from populating the spinner, not from the user
                        if (firstTimeCheck > 1) {
                            // Matching indexOfUSA switches to the state spinner, reset with an
                            // empty name. Any other country shows an emptied free-text state
                            // field. Both cases clear city and postal code, so values for the
                            // previous country are not sent with the new one.
                            if (position == indexOfUSA) {
                                stateContainer.setVisibility(View.VISIBLE);
                                stateTv.setVisibility(View.GONE);
                                setSpinner(stateSpinner, Utils.stateArr, "");
                            } else {
                                stateTv.setVisibility(View.VISIBLE);
                                stateContainer.setVisibility(View.GONE);
                                stateTv.setText("");
                            }
                            cityTv.setText("");
                            postalCodeTv.setText("");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    private final View.OnClickListener deleteClickListener = v -> showProviderDeleteConfirmationDialog();

    /**
     * Uses the same providerId as loading and saving; the result goes to deleteCallback.
     */
    private void deleteProvider() {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).deleteAdditionalProvider(ctx, deleteCallback,
                providerId, AppSharedPref.getDoctorPatient(ctx), UserPreference.getSessionToken(ctx));

    }

    final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResponse) {
            hideProgressBar();
            if (jsonResponse != null && jsonResponse.optInt("success") == 1) {
                Intent intent = new Intent();
                intent.putExtra("result", jsonResponse.toString());
                Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.deleted_successfully));
                getActivity().finish();
            }
        }
    };
}
