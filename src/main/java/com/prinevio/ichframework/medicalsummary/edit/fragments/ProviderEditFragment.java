/*
 * Lets the user choose a primary provider for the patient stored in shared preferences. Once the
 * activity is created, the fragment loads the provider list, keeps only the doctor entries and
 * shows their names in a spinner, selecting the current provider when one was passed in. On save,
 * the chosen doctor's id is sent in a PUT request. A successful response is returned to the host
 * activity, which is then finished.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.ProviderListModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.ProviderModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProviderEditFragment extends MedicalSummaryBaseFragment {
    private Spinner providerSpinner;
    private Button saveButton;
    /**
     * Stays null until the list response arrives; the save listener checks for that before reading
     * it.
     */
    private List<ProviderListModel>doctorList=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_provider_edit_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view)
    {
        setProgressBarLayout(view);
        providerSpinner=(Spinner)view.findViewById(R.id.providerSpinner);
        saveButton = (Button) view.findViewById(R.id.saveChanges);
        saveButton.setOnClickListener(saveClickListener);
    }

    /**
     * The provider may be null; the list callback then leaves the spinner without a preselected
     * item.
     */
    public static ProviderEditFragment newInstance(ProviderModel providerModel) {
        ProviderEditFragment mpProviderEditFragment = new ProviderEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("provider", providerModel);
        mpProviderEditFragment.setArguments(bundle);
        return mpProviderEditFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here because building the route and reading the session need
        // getActivity().
        getProviderList();
    }

    private void getProviderList()
    {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        // The route is built by inserting the stored doctor-patient value into the provider list
        // route format.
        String providerListRoute =  getString(R.string.ms_providers_list_route,
                AppSharedPref.getDoctorPatient(getActivity()));

        MyProfileWebService.destroy();
        MyProfileWebService
                .getInstance(getActivity())
                .getData(false, providerCallback,
                        UserPreference.getUserData(getActivity())
                                .getSessionToken(), getActivity(),
                        providerListRoute);
    }
    WebServiceV2.WebServiceCallback providerCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The progress bar is hidden before the isAdded check, so it is cleared even when the
            // response is dropped.
            hideProgressBar();
            if(isAdded() && jsonObject!=null)
            {
                List<ProviderListModel>providerList=null;
                Gson gson=new Gson();
                Type listType=new TypeToken<List<ProviderListModel>>(){}.getType();
                // The "message" field must be a JSON array; if it is missing, optJSONArray returns
                // null and toString throws.
                providerList=gson.fromJson(jsonObject.optJSONArray("message").toString(), listType);

                doctorList = new ArrayList<ProviderListModel>();
                List<String> providerSpinnerItem = new ArrayList<String>(providerList.size());
                // Only entries whose user type is "Doctor", ignoring case, are kept. doctorList
                // and providerSpinnerItem grow together, so index i names the same provider in
                // both.
                for(int i=0;i<providerList.size();i++)
                {
                    // getUserType must not be null for any entry, or equalsIgnoreCase is called on
                    // null and throws.
                    if(providerList.get(i).getUserType().equalsIgnoreCase("Doctor")) {
                        providerSpinnerItem.add(providerList.get(i).getFullName());
                        doctorList.add(providerList.get(i));
                    }
                }

                ArrayAdapter<String> providerSpinnerAdapter = new ArrayAdapter<String>
                        (getActivity(),R.layout.spinner_select_one_item, providerSpinnerItem);
                providerSpinnerAdapter
                        .setDropDownViewResource(R.layout.spinner_item_layout);

                // The plain adapter is wrapped in CustomSpinnerAdapter with the select-one layout,
                // and the spinner positions used on save follow this wrapped adapter.
                providerSpinner
                        .setAdapter(new CustomSpinnerAdapter(
                                providerSpinnerAdapter,
                                R.layout.spinner_select_one_item,
                                getActivity()));
                providerSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
                if(getArguments().getSerializable("provider")!=null) {
                    ProviderModel providerModel =
                            (ProviderModel) getArguments()
                                    .getSerializable("provider");
                    // The associated provider's name and the list of spinner names are passed to
                    // setSpinner from the base fragment.
                    setSpinner(providerSpinner, providerSpinnerItem, providerModel.getAssociatedProvider().getName());
                }
            }
        }
    };


    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, Object> editProviderParams =
                    new HashMap<String, Object>();
            // Spinner positions run one ahead of doctorList indexes, e.g. spinner position 3 maps
            // to doctorList.get(2). This relies on doctorList and the spinner items being filled
            // in the same order.
            int spinnerPosition = providerSpinner.getSelectedItemPosition()-1;
            // A click before the list loads, or with no doctor chosen, returns without sending
            // anything.
            if (doctorList == null || spinnerPosition < 0 || spinnerPosition >= doctorList.size()) {
                return;
            }
            // Only the chosen doctor's id is sent, under the key primaryProviderId.
            editProviderParams.put("primaryProviderId",doctorList.get(spinnerPosition).getId() );

            // The edit route uses the same doctor-patient value as the list route, so both
            // requests refer to the same patient.
            String  editProviderRoute = String.format(getResources().getString(R.string.ms_edit_provider_route),AppSharedPref.getDoctorPatient(getActivity()));

            String sessionToken = UserPreference.getUserData(getActivity())
                    .getSessionToken();

            MyProfileWebService.destroy();
            showProgressBar();
            // The shared service is destroyed and fetched again before the PUT, as it is before
            // the list request.
            MyProfileWebService.getInstance(getActivity()).putData(false,saveCallback,sessionToken,getActivity(),editProviderRoute,editProviderParams);
        }
    };
    WebServiceV2.WebServiceCallback saveCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            // Only a response with success equal to 1 counts as saved; any other response just
            // hides the progress bar.
            if(isAdded()  &&  jsonObject != null
                    &&  jsonObject.optInt("success") == 1) {
                Intent intent= new Intent();
                // The whole response is returned to the caller as a JSON string under the "result"
                // extra.
                intent.putExtra("result", jsonObject.toString());
                getActivity().setResult(getActivity().RESULT_OK, intent);
                Utils.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.mp_dialog_title),
                        getActivity().getResources().getString(R.string.record_saved));
                // Closes the host activity after the success toast, so the caller receives
                // RESULT_OK with the result extra.
                getActivity().finish();
            }
        }
    };

}
