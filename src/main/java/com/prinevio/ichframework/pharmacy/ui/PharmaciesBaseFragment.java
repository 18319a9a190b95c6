/*
 * Shows the user's pharmacies in a list and lets them add, open or remove one. When the view is
 * created, the list is loaded from a route that depends on whether this is the doctor app; in the
 * doctor app the patient id is formatted into the route. The response is turned into
 * MedicalProvider rows for MedicalProviderAdapter. Add and row taps go to an optional
 * OnPharmaciesEventListener, or else start AddPharmaciesActivity with request code 1; an OK result
 * reloads the list and sends a local "pharmacy-update" broadcast. Removal starts in the adapter
 * through deleteMedicalContact, which stores the row index and id for the confirm dialog and the
 * delete callback.
 */
package com.prinevio.ichframework.pharmacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddPharmaciesActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PharmaciesBaseFragment extends ProfileBaseFragment implements MedicalContactInterface {

    public Context mContext;
    ListView listView;
    Button addButton;
    ArrayList<MedicalProvider> providerList;
    MedicalProviderAdapter adapter;
    TextView tv_noContacts;
    /**
     * Row position saved by deleteMedicalContact and read only by deletePharmacyCallback, which
     * removes that position from providerList once the server confirms the delete.
     */
    int index;
    View view;
    /**
     * Passed as the third argument each time a MedicalProviderAdapter is built in
     * refreshPharmacies.
     */
    final int TAG = 2;
    String pharmacyId = null;
    private JSONArray json;
    private AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // json stays null until the first successful refreshPharmacies, so taps before data
            // arrives do nothing. The position indexes providerList, which is built from json in
            // the same order.
            if (json != null) {
                if (onPharmaciesEventListener != null) {
                    //notify listener to perform some task
                    onPharmaciesEventListener.detailsClick(providerList.get(position).id);
                } else {
                    editPharmacyFragment(providerList.get(position).id);
                }

            }
        }
    };

    private View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (onPharmaciesEventListener != null) {
                //notify listener to perform some task
                onPharmaciesEventListener.addButtonClick();
            } else {
                addPharmacyFragment();
            }

        }
    };

    public PharmaciesBaseFragment.OnPharmaciesEventListener onPharmaciesEventListener;
    WebServiceV2.WebServiceCallback pharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment is detached; getString and view updates
            // need an attached fragment, so the whole callback is skipped then.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        refreshPharmacies(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    WebServiceV2.WebServiceCallback deletePharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // optInt gives 0 when "success" is missing, so only an explicit 1 removes the
                    // row; any other reply just hides the progress bar.
                    int success = response.optInt("success");
                    if (success == 1) {
                        Utils.showCustomToast(getActivity(), getString(R.string.success_tag), response.optString("message"));
                        // For example, confirming a delete on the third row stored index 2, so
                        // providerList.get(2) goes away. json is left as it was.
                        providerList.remove(index);
                        adapter.notifyDataSetChanged();
                        if (providerList.size() == 0) {
                            tv_noContacts.setVisibility(View.VISIBLE);
                        }
                        // Here the broadcast is sent only in the doctor app, while
                        // onActivityResult sends it after any OK result.
                        if (AppSharedPref.isDoctorApp(mContext)) {
                            sendBroadcastToUpdateData();
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        getUiControls(view);
        getDataFromWebService();

        return view;
    }

    private void getUiControls(View view) {
        mContext   = getActivity();
        listView   = (ListView) view.findViewById(R.id.listview);
        addButton  = (Button) view.findViewById(R.id.addButton);
        tv_noContacts = (TextView) view.findViewById(R.id.tv_header);
        tv_noContacts.setText(mContext.getString(R.string.no_pharmacies));
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        setProgressBarLayout(view);
        // Empty in this class; because it is public and runs after the views are found, a subclass
        // can override it to attach its own listener.
        setPharmaciesListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both addPharmacyFragment and editPharmacyFragment launch with request code 1, so an OK
        // result from either reloads the list from the server.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            getDataFromWebService();
            sendBroadcastToUpdateData();
        }
    }

    private void addPharmacyFragment() {
        Intent i = new Intent();
        i.putExtra("tag", getResources().getString(R.string.add_pharmacy));
        i.setClass(getActivity(), AddPharmaciesActivity.class);
        startActivityForResult(i, 1);
    }

    private void editPharmacyFragment(String providerId) {
        Intent i = new Intent();
        // The "pharmacyJson" extra carries only the provider id string.
        i.putExtra("pharmacyJson", providerId);
        i.putExtra("tag", getResources().getString(R.string.pharmacy_info));
        i.setClass(getActivity(), AddPharmaciesActivity.class);
        startActivityForResult(i, 1);
    }

    private void getDataFromWebService() {

        String mUrl;
        if (AppSharedPref.isDoctorApp(mContext)) {
            String patientId = AppSharedPref.getDoctorPatient(mContext);
            // The doctor-app route gets the patient id through String.format; the patient-app
            // route is used unformatted.
            mUrl = String.format(getString(R.string.ms_pharmacy_v2_route), patientId);
        } else {
            mUrl = getString(R.string.mp_pharmacy_v2_route);
        }

        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext)
                .getData(false, pharmacyCallback,
                        UserPreference.getUserData(mContext).getSessionToken(),
                        mContext,
                        mUrl);

    }

    private void refreshPharmacies(JSONObject items) {

        try {
            // getJSONArray throws when "message" is missing or is not an array; the catch below
            // then leaves the previous list and adapter on screen.
            json = items.getJSONArray("message");
            providerList = new ArrayList<MedicalProvider>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                MedicalProvider provider = getMedicalProvider(obj);
                providerList.add(provider);
            }
            // The adapter is replaced even for an empty result, so no row of the previous list
            // stays shown.
            adapter = new MedicalProviderAdapter(mContext, providerList, TAG, this);
            listView.setAdapter(adapter);
            // The empty-state label is shown only when the server returned no pharmacies.
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
            } else tv_noContacts.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MedicalProvider getMedicalProvider(JSONObject items) {
        MedicalProvider provider = new MedicalProvider();
        try {
            // optString returns an empty string for a missing key, so each field is set to a
            // non-null value.
            provider.id = items.optString("id");
            provider.name = items.optString("name");
            provider.city = items.optString("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    @Override
    public void deleteMedicalContact(String id, int index) {
        // The index is kept because the delete result arrives later, in deletePharmacyCallback,
        // which needs to know which row to drop.
        this.index = index;
        showPharmacyRemoveDialog(id);
    }

    private void showPharmacyRemoveDialog(String id) {
        // The id is kept in a field so the dialog callback can use it when the user confirms.
        pharmacyId = id;
        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                // The negative button carries the "yes" label, so this is the branch that deletes;
                // the positive button is labelled "no" and only dismisses.
                deletePharmacyWebService(pharmacyId);
            }
        }).setTitle(getString(R.string.delete))
                .setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove
                ) + " ?")
                .setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes))
                .showDialog();
    }

    private void deletePharmacyWebService(String id) {
        // A null id sends no request and shows no progress bar.
        if (id != null) {
            showProgressBar();
            String url;

            if (AppSharedPref.isDoctorApp(mContext)) {
                String patientId = AppSharedPref.getDoctorPatient(mContext);
                // In the doctor app the delete route is formatted with the pharmacy id first and
                // the patient id second.
                url = String.format(getResources().getString(R.string.ms_delete_pharmacy_v2_route), id, patientId);
            } else {
                url = String.format(getResources().getString(R.string.mp_delete_pharmacy_v2_route), id);
            }
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity())
                    .deleteData(false, deletePharmacyCallback, sessionToken, getActivity(), url);
        }
    }

    public void setOnPharmaciesEventListener(OnPharmaciesEventListener listener) {
        this.onPharmaciesEventListener = listener;
    }

    private void sendBroadcastToUpdateData() {
        // LocalBroadcastManager delivers this only to receivers registered in the same app for the
        // "pharmacy-update" action.
        Intent intent = new Intent("pharmacy-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void setPharmaciesListener() {

    }

    /**
     * When a listener is set, it takes over add and row taps, and AddPharmaciesActivity is not
     * started by this fragment.
     */
    public interface OnPharmaciesEventListener {
        void addButtonClick();

        void detailsClick(String id);
    }

}
