/*
 * Shows the medication section of the medical summary by asking the server which medication cards
 * to show and adding one child fragment per card. onActivityCreated fetches the route list only
 * when the child fragment manager holds nothing yet. servicesCallback parses the reply into
 * WebRoutesModel items, and addFragmentsInView maps each item's name to a fragment class, passing
 * its service path and title as arguments. A providerMedications item instead starts a second
 * request, and incomingDetailCallback adds that card only if the reply lists at least one
 * medication. In the doctor app the route request names the patient, and every service path gets
 * the patient id appended.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medication.IncomingMedResponse;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicationFragment extends MedicalSummaryBaseFragment {

    /**
     * Reassigned on every loop pass in addFragmentsInView, so each route gets its own transaction.
     */
    private FragmentTransaction ft;
    private Bundle bundle;
    /**
     * Read by incomingDetailCallback only when its reply arrives, so it holds whichever provider
     * bundle was stored last.
     */
    private Bundle providerBundle;
    private Fragment fragment = null;
    private WebServiceV2.WebServiceCallback servicesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A reply can arrive after the fragment is detached, and the steps below need the
            // activity and child fragment manager, so it stops here.
            if (!isAdded())
                return;
            hideProgressBar();
            if (response != null) {
                int success = response.optInt(Constants.SUCCESS_KEY);
                // optInt gives 0 for a missing key, so only an explicit success of 1 builds cards;
                // any other reply just hides the progress bar.
                if (success == 1) {
                    JSONArray jsonResponse = response.optJSONArray(Constants.MESSAGE_KEY);
                    setWebRoutes(jsonResponse);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.ms_patient_summary_fragment_view, container, false);
        setProgressBarLayout(convertView);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager restores its fragments when the view is recreated, so
        // fetching again would add every card a second time.
        if (getChildFragmentManager().getFragments().isEmpty())
            getWebservicesList();
    }

    //getting medicatio tab webServices
    private void getWebservicesList() {
        showProgressBar();

        // The doctor app asks for one patient's routes by patient id; the patient app sends the
        // session token alone.
        if (AppSharedPref.isDoctorApp(getActivity()))
            MedicalSummaryWebServices.getInstance(getActivity()).getDoctorMedicationWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                    getPatientID(getActivity()));
        else
            MedicalSummaryWebServices.getInstance(getActivity()).getMedicationWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken());
    }

    private void setWebRoutes(JSONArray response) {

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<WebRoutesModel> type for Gson at
        // runtime.
        Type listType = new TypeToken<List<WebRoutesModel>>() {
        }.getType();
        List<WebRoutesModel> webRoutesModelList = gson.fromJson(response.toString(), listType);
        if (webRoutesModelList != null)
            addFragmentsInView(webRoutesModelList);
    }

    private void addFragmentsInView(List<WebRoutesModel> webRoutesModelList) {

        String serviceId;
        // Cards are added to the same container in list order, one committed transaction per
        // route.
        for (int i = 0; i < webRoutesModelList.size(); i++) {
            ft = getChildFragmentManager().beginTransaction();
            bundle = new Bundle();
            // For example, service "/meds" with patient id 42 becomes "/meds?id=42" in doctor
            // builds.
            if (AppSharedPref.isDoctorApp(getActivity()))
                bundle.putString("service", webRoutesModelList.get(i).getService() + "?id=" + getPatientID(getActivity()));
            else
                bundle.putString("service", webRoutesModelList.get(i).getService());
            bundle.putString("title", webRoutesModelList.get(i).getTitle());

            // Names are compared ignoring case; a name matching none of the branches adds nothing.
            if (webRoutesModelList.get(i).getName().equalsIgnoreCase("activeMedications")) {
                fragment = new ActiveMedicationFragment();
                fragment.setArguments(bundle);
                ft.add(R.id.ms_child_fragment_container, fragment);
            } else if (webRoutesModelList.get(i).getName().equalsIgnoreCase("inactiveMedications")) {
                fragment = new InActiveMedicationFragment();
                fragment.setArguments(bundle);
                ft.add(R.id.ms_child_fragment_container, fragment);
            } else if (webRoutesModelList.get(i).getName().equalsIgnoreCase("chemoRegimen")) {
                fragment = new ChemoRegimenFragment();
                fragment.setArguments(bundle);
                ft.add(R.id.ms_child_fragment_container, fragment);

            } else if (webRoutesModelList.get(i).getName().equalsIgnoreCase("heartfailure")) {
                fragment = new HeartFailureFragment();
                fragment.setArguments(bundle);
                ft.add(R.id.ms_child_fragment_container, fragment);

            } else if (webRoutesModelList.get(i).getName().equalsIgnoreCase("providerMedications")) {
                if (AppSharedPref.isDoctorApp(getActivity()))
                    serviceId = webRoutesModelList.get(i).getService() + "?id=" + getPatientID(getActivity());
                else
                    serviceId = webRoutesModelList.get(i).getService();
                // Drops the first character, so "/incoming?id=42" is sent as "incoming?id=42".
                serviceId = serviceId.substring(1, serviceId.length());
                // No card is added in this pass; incomingDetailCallback adds it later with these
                // arguments.
                providerBundle = bundle;
                MedicalSummaryWebServices.getInstance(getActivity()).getIncomingMedDetial(false, UserPreference.getUserData(getActivity()).getSessionToken(), incomingDetailCallback, serviceId);
            }
            // commitAllowingStateLoss keeps a reply that lands after state is saved from throwing;
            // it also commits the empty transaction of a provider or unknown item.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Handles the provider-medication check: the card is added, with the provider medications'
     * arguments, in a transaction of its own.
     */
    private WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded())
                return;

            // Both callbacks hide the progress bar, so whichever reply comes first hides it.
            hideProgressBar();
            if (response != null) {
                // Here success is read as a string; a missing key gives an empty string and no
                // card.
                String success = response.optString("success");

                if (success.equals("1")) {
                    IncomingMedResponse incomingMedResponse = new Gson().fromJson(response.toString(), IncomingMedResponse.class);
                    // The provider card appears only when the reply's message list has at least
                    // one entry.
                    if (incomingMedResponse.getMessage().size() > 0) {
                        fragment = new IncomingProviderMedicationFragment();
                        fragment.setArguments(providerBundle);
                        getChildFragmentManager().beginTransaction()
                                .add(R.id.ms_child_fragment_container, fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
    };
}
