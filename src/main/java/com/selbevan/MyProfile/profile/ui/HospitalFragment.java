/*
 * Shows the user's hospitals as a list loaded from the server and lets the user open, add or
 * remove one. onCreateView binds the views and starts a GET; its callback parses the response's
 * message array into providerList and builds an adapter from it. Row clicks and the add button
 * open a child fragment inside the parent fragment on tablets, or are handed to the
 * MedicalProviderInterface listener on phones. A delete request from the adapter stores the row
 * index, asks for confirmation, calls deleteData, and on success removes that row. providerList,
 * json, adapter and index are shared state between these callbacks.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as MedicalContactInterface, so a row's delete action comes back
 * through deleteMedicalContact.
 */
public class HospitalFragment extends ProfileBaseFragment implements MedicalContactInterface {
    private Context mContext;
    private ArrayList<MedicalProvider> providerList;
    private ListView listView;
    private MedicalProviderAdapter adapter;
    private TextView tv_noContacts;
    /**
     * Only used on phones, so it must be set through setMedicalProviderListener before the add
     * button or a row is clicked there.
     */
    private MedicalProviderInterface listener;
    /**
     * Only one pending delete is tracked; a second delete request before the first response
     * overwrites this position.
     */
    private int index;
    /**
     * Stays null until the first response that has a message array, which keeps row clicks from
     * doing anything before the list exists.
     */
    private JSONArray json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        getUiControls(view);
        // The request is started on every view creation, so returning to this fragment reloads the
        // list from the server.
        getDataFromWebService();
        return view;
    }


    private void getUiControls(View view) {
        mContext = getActivity();

        listView = view.findViewById(R.id.listview);
        Button addHospital = view.findViewById(R.id.addButton);
        addHospital.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);

        tv_noContacts = view.findViewById(R.id.tv_header);
        // This is the empty-state text; refreshHospitals shows it only when the parsed list has no
        // entries.
        tv_noContacts.setText(mContext.getString(R.string.no_hospital));
        setProgressBarLayout(view);
    }


    private final View.OnClickListener addButtonClickLister = v -> {
        // Tablets open the add screen inside the parent fragment's container; phones leave the
        // navigation to the listener.
        if (Utils.isTablet(mContext)) {
            addPharmacyHospitalFragment(getResources().getString(R.string.add_hospital));
        } else {
            listener.addPharmacyHospital(getResources().getString(R.string.add_hospital));
        }
    };


    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;

    }


    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (json != null) {
                Bundle bundle = new Bundle();
                // Only the provider's id goes under the pharmacyJson key, not any JSON; position i
                // indexes providerList because the adapter was built from that list.
                bundle.putString("pharmacyJson", providerList.get(i).id);
                bundle.putString("tag", getResources().getString(R.string.hospital_info));
                if (Utils.isTablet(mContext)) {
                    openPharmacyHospitalDetailsFragment(bundle);
                } else {
                    listener.loadMyPharmacyDetailFragment(bundle);
                }
            }
        }
    };

    private void getDataFromWebService() {
        String restUrL = getString(R.string.mp_hospital_v2_route);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService myWebService = MyProfileWebService.getInstance(mContext);
        // The session token from the stored user data authorizes the request, and the response
        // arrives in hospitalCallback.
        myWebService.getData(false, hospitalCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, restUrL);
    }


    private final WebServiceV2.WebServiceCallback hospitalCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The response can arrive after the fragment is detached, so UI work is skipped unless
            // it is still added.
            if (HospitalFragment.this.isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    try {
                        // A null response is treated as the network being unreachable; any other
                        // response goes to refreshHospitals.
                        refreshHospitals(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void refreshHospitals(JSONObject jsonObject) {
        try {
            LogUtils.LOGD("Provider json", jsonObject.toString());
            // If there is no message array, getJSONArray throws, the catch below swallows it, and
            // the previous list and json stay as they were.
            json = jsonObject.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject jObject = json.getJSONObject(i);
                MedicalProvider provider = getMedicalProvider(jObject);
                providerList.add(provider);
            }

            // With no entries the adapter is not replaced, so only the empty-state text changes.
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
                adapter = new MedicalProviderAdapter(mContext, providerList, 3, this);
                listView.setAdapter(adapter);
            } else {
                tv_noContacts.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private MedicalProvider getMedicalProvider(JSONObject jObject) {
        MedicalProvider provider = new MedicalProvider();
        try {
            // optString gives an empty string for a missing key, so a provider with no city still
            // gets a row, just with an empty city.
            provider.id = jObject.optString("id");
            provider.name = jObject.optString("name");
            provider.city = jObject.optString("city");
            provider.phone = jObject.optString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return provider;
    }

    @Override
    public void deleteMedicalContact(String hospitalId, int index) {
        // index is kept for deleteHospitalCallback, which removes that row once the server
        // confirms.
        this.index = index;
        // Nothing is sent yet; the request starts only when the user confirms in the dialog.
        showHospitalRemoveDialog(hospitalId);
    }


    private void showHospitalRemoveDialog(String hospitalId) {

        // The negative ("yes") button confirms the removal
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                // The positive button is labelled "no" below, so it only closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                deleteHospitalWebService(hospitalId);
                dialog.dismiss();
            }
        });
        dialog.setTitle(getString(com.prinevio.ichframework.R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(com.prinevio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?").setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes)).showDialog();

    }

    private void deleteHospitalWebService(String hospitalId) {
        // A null id sends nothing and gives the user no feedback.
        if (hospitalId != null) {
            // The id is substituted into the route template with String.format, so the template
            // must have one placeholder for it.
            String url = String.format(getResources().getString(R.string.mp_delete_hospital_v2_route), hospitalId);
            String accessToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            MyProfileWebService webService = MyProfileWebService.getInstance(getActivity());
            webService.deleteData(true, deleteHospitalCallback, accessToken, getActivity(), url);
        }

    }

    private final WebServiceV2.WebServiceCallback deleteHospitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // A detached fragment or a null response leaves the list unchanged.
            if (!HospitalFragment.this.isAdded() || jsonObject == null) {
                return;
            }
            // optInt yields 0 when success is missing or not a number, so for example
            // {"success":1} gives "1" and removes the row, while a response without success gives
            // "0" and does nothing.
            final String success = jsonObject.optInt("success") + "";
            if (success.equals("1")) {
                Utils.showCustomToast(getActivity(), getString(R.string.success_tag), jsonObject.optString("message"));
                // Removes the row stored by deleteMedicalContact and then refreshes the adapter.
                providerList.remove(index);
                adapter.notifyDataSetChanged();

                if (providerList.size() == 0) {
                    tv_noContacts.setVisibility(View.VISIBLE);
                }
            }
        }

    };


    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment fragment = new PharmacyHospitalDetailsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        // requireNonNull throws if this fragment has no parent fragment; the new fragment takes
        // over the parent's fl_my_profile_child_container.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);

    }

    private void addPharmacyHospitalFragment(String tag) {
        AddPharmacyHospitalFragment fragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);

        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and the tablet title are set again each time this
        // screen comes back into view.
        setHeaderName(getString(R.string.my_hospitals), mContext);
        changeTitle(getString(R.string.my_hospitals));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(mContext)) {
            // On tablets the parent fragment is cast to CareTeamChildViewFragment, so this
            // fragment must be hosted by one there.
            Objects.requireNonNull((CareTeamChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
