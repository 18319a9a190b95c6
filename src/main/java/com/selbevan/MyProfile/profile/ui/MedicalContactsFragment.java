/*
 * Lists the user's medical contacts fetched from the server and lets the user open, add or delete
 * one. The response's "message" array is kept as json and also turned into MedicalProvider rows in
 * providerList, in the same order, so one row position indexes both. Tapping a row passes that
 * position's raw JSON as "contactJson". On tablets the detail or add fragment replaces the
 * parent's child container directly, and on phones the MedicalProviderInterface listener handles
 * it. A delete goes through the adapter's call to deleteMedicalContact, a confirm dialog and a
 * delete request, and the row leaves both lists only after the server reports success.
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
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalContactsFragment extends ProfileBaseFragment implements MedicalContactInterface {
    private List<MedicalProvider> providerList;
    private ListView listView;
    private MedicalProviderAdapter adapter;
    private Context mContext;
    /**
     * Must be set through setMedicalProviderListener before row or add-button taps on phones,
     * because those taps call it without a null check.
     */
    private MedicalProviderInterface listener;
    /**
     * Raw contact objects, kept in the same order as providerList, so a tap can pass the original
     * JSON on.
     */
    private JSONArray json;
    private TextView tv_noContacts;
    /**
     * Row position of the pending delete, set by deleteMedicalContact and read by
     * deleteContactCallback.
     */
    private int index;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        getUiControls(view);
        // The list is fetched again every time the view is created.
        getDataFromWebService();

        return view;
    }

    private void getUiControls(View view) {
        mContext = getActivity();
        listView = view.findViewById(R.id.listview);
        Button addButton = view.findViewById(R.id.addButton);
        tv_noContacts = view.findViewById(R.id.tv_header);
        tv_noContacts.setText(mContext.getString(R.string.no_medical_contact));
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        setProgressBarLayout(view);
    }

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }


    private void getDataFromWebService() {
        String route = getString(R.string.mp_careprovider_v2_route);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext).
                getData(false, providerCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, route);
    }

    private final WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // Skips all UI work when the response arrives after the fragment is detached.
            if (isAdded()) {
                hideProgressBar();
                if (object != null) {
                    try {
                        refreshMedicalContact(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response is treated as a network failure.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void refreshMedicalContact(JSONObject object) {
        try {
            LogUtils.LOGD("Provider json", object.toString());
            // A missing or non-array "message" throws and is caught below; providerList is
            // replaced only after this succeeds.
            json = object.getJSONArray("message");
            providerList = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                MedicalProvider p = getMedicalProvider(json.getJSONObject(i));
                providerList.add(p);
            }

            // providerList is rebuilt and the adapter recreated on each refresh; an empty result
            // shows only the no-contacts text.
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
                // The fragment passes itself as the MedicalContactInterface, so delete requests
                // from a row come back to deleteMedicalContact.
                adapter = new MedicalProviderAdapter(mContext, providerList, 1, MedicalContactsFragment.this);
                listView.setAdapter(adapter);
            } else
                tv_noContacts.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MedicalProvider getMedicalProvider(JSONObject provider) {
        MedicalProvider medicalProvider = new MedicalProvider();
        try {
            // optString returns "" for missing keys, so these fields are never null.
            medicalProvider.salutation = provider.optString("salutation");
            medicalProvider.lastName = provider.optString("lastName");
            medicalProvider.id = provider.optString("id");
            medicalProvider.factualId = provider.optString("factualId");
            // For example, "Ann" and "Lee" give "Ann Lee"; a missing first name gives " Lee".
            medicalProvider.fullName = provider.optString("firstName") + " " + provider.optString("lastName");
            // If mainPractice is missing, the loop below is skipped and mainPractice becomes "".
            JSONArray practiceArr = provider.optJSONArray("mainPractice");

            StringBuilder strResult = new StringBuilder();
            // At j == 0 the builder restarts with the first entry, and each later entry is
            // prefixed with a comma, so ["Cardiology", "Clinic"] becomes "Cardiology,Clinic".
            for (int j = 0; practiceArr != null && j < practiceArr.length(); j++) {
                if (j == 0)
                    strResult = new StringBuilder(practiceArr.optString(j));
                else
                    strResult.append(",").append(practiceArr.optString(j));
            }
            medicalProvider.mainPractice = strResult.toString();
            medicalProvider.firstName = provider.optString("firstName");
            medicalProvider.phone = provider.optString("phone");
            // addressId takes the same "id" value as id.
            medicalProvider.addressId = provider.optString("id");
            medicalProvider.address1 = provider.optString("address1");
            medicalProvider.address2 = provider.optString("address2");
            medicalProvider.country = provider.optString("country");
            medicalProvider.city = provider.optString("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medicalProvider;
    }

    @Override
    public void deleteMedicalContact(String id, int index) {
        // The index is stored for deleteContactCallback, which removes that row once the server
        // confirms.
        showMedicalContactDialog(id);
        this.index = index;
    }


    private void showMedicalContactDialog(final String id) {
        // The positive button is labelled "No" and only closes the dialog; the negative button is
        // labelled "Yes" and runs the delete.
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                deleteMedicalContactWebService(id);
                dialog.dismiss();
            }
        });

        dialog.setTitle(getString(com.prinevio.ichframework.R.string.delete))
                .setSubTitle(mContext.getResources().getString(com.prinevio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes))
                .showDialog();
    }

    private void deleteMedicalContactWebService(String id) {
        // The route template is formatted with the contact id from the tapped row.
        String route = String.format(getResources().getString(R.string.mp_medical_contact_delete_v2_route), id);
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).
                deleteData(false, deleteContactCallback, sessionToken, getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback deleteContactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (isAdded()) {
                hideProgressBar();
                // On a null or failed response the progress bar is hidden and the list stays
                // unchanged, with no message.
                if (object != null && object.optInt("success") == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), object.optString("message"));
                    // The same position is removed from providerList and json, so later taps still
                    // match each row to its own JSON.
                    providerList.remove(index);
                    json.remove(index);
                    adapter.notifyDataSetChanged();
                    // Removing the last row shows the no-contacts text.
                    if (providerList.isEmpty())
                        tv_noContacts.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void openMedicalContactsDetailsFragment(Bundle bundle) {
        MedicalContactsDetailFragment medicalContactsDetailFragment = new MedicalContactsDetailFragment();
        medicalContactsDetailFragment.setArguments(bundle);
        // Needs a parent fragment; the detail view replaces the content of
        // fl_my_profile_child_container.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), medicalContactsDetailFragment, R.id.fl_my_profile_child_container);
    }

    private void openAddMedicalContactsFragment() {
        AddMedicalContactFragment addMedicalContactFragment = new AddMedicalContactFragment();
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addMedicalContactFragment, R.id.fl_my_profile_child_container);
    }

    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Bundle bundle = new Bundle();
            // Position i indexes json directly, which holds only while json and providerList stay
            // aligned; MedicalContactsDetailFragment parses this string.
            bundle.putString("contactJson", json.opt(i).toString());
            if (Utils.isTablet(mContext)) {
                openMedicalContactsDetailsFragment(bundle);
            } else
                listener.loadMyMedicalContactsDetailsFragment(bundle);

        }
    };

    private final View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isTablet(mContext)) {
                openAddMedicalContactsFragment();
            } else
                listener.addMedicalContact();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The header and title are reset on every resume, including a return from the detail or
        // add screen.
        setHeaderName(getString(R.string.my_medical_contacts), mContext);
        changeTitle(getString(R.string.my_medical_contacts));
    }

    private void changeTitle(String title) {
        // Only tablets update the parent's title, and there the parent must be a
        // CareTeamChildViewFragment.
        if (Utils.isTablet(mContext))
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
    }
}
