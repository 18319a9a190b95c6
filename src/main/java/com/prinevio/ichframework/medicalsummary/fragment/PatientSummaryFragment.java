/*
 * Builds the patient summary screen from a list of sections that the server returns.
 * onActivityCreated asks MedicalSummaryWebServices for the route list, using a patient-specific
 * request in the doctor app and a session-only request otherwise. servicesCallback hides the
 * progress bar and settles the invite button, then Gson turns the "message" array into
 * WebRoutesModel items. For each item, addFragmentsInView adds a matching child fragment to one
 * container, and that fragment gets the item's service route and title in its arguments. The
 * fields bundle and ft hold the current item's arguments and transaction, which callVitalFragment
 * reads.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.InviteActivity;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medicalsummary.utils.Constants;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientSummaryFragment extends MedicalSummaryBaseFragment implements Constants {

    /**
     * Each reference is set when its route name appears in the list; a later duplicate name
     * replaces the earlier reference, although both fragments stay added.
     */
    private PatientProfileFragment patientProfileFragment = null;
    private ContactInformationFragment contactInformationFragment = null;
    private MSVitalFragment msVitalFragment = null;
    private DiagnosisFragment diagnosisFragment = null;
    private AllergiesFragment allergiesFragment = null;
    private MSFamilyHistoryFragment msFamilyHistoryFragment = null;
    private MSSocialHistoryFragment msSocialHistoryFragment = null;
    private MsHospitalizationFragment msHospitalizationFragment = null;
    private MsPhysicianFragment msPhysicianFragment = null;
    private HeartFailureBaselineFragment msHeartFailureBaselineFragment = null;
    private SpecialNotesFragment mSeSpecialNotesFragment = null;
    private ImmunizationFragment immunizationFragment = null;
    private ProgramsFragment programsFragment = null;
    /**
     * Refilled for every route item in addFragmentsInView and read by callVitalFragment, so it is
     * only meaningful during that loop.
     */
    public Bundle bundle;
    /**
     * A new transaction is opened for each route item; callVitalFragment adds to it, so it must be
     * called only after the loop has opened it.
     */
    public FragmentTransaction ft;
    private FloatingActionButton invitePatientButton;
    /**
     * Same view as the container that the child fragments are added to.
     */
    private LinearLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress bar and the invite button both live in this layout, so setProgressBarLayout
        // must run before the request that shows the progress bar.
        View view = inflater.inflate(R.layout.ms_patient_summary_fragment_view, container, false);
        setProgressBarLayout(view);
        invitePatientButton = view.findViewById(R.id.floatingButton);
        mainLayout = view.findViewById(R.id.ms_child_fragment_container);

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_PATIENT_SUMMARY);
        return view;
    }

    /**
     * Runs on every route-list answer, whatever its content. Code here only ever hides the button,
     * and hides it unless, in the doctor app, InvitePatientData reports isShowPatientInvite.
     */
    private void showInviteButton() {

        if (!(AppSharedPref.isDoctorApp(getActivity()) && InvitePatientData.getInstance().isShowPatientInvite()))
            invitePatientButton.hide();
        // The listener is attached whether or not the button was hidden, so a button left visible
        // always opens InviteActivity.
        invitePatientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InviteActivity.class));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here rather than in onCreateView, so the activity is available for
        // the preference lookups and the patient ID.
        getWebservicesList();
    }

    private void getWebservicesList() {
        // The progress bar stays visible until servicesCallback runs and hides it.
        showProgressBar();
        if (AppSharedPref.isDoctorApp(getActivity()))
            MedicalSummaryWebServices.getInstance(getActivity()).getDoctorWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getPatientID(getActivity()));
        else
            MedicalSummaryWebServices.getInstance(getActivity()).getWebServiceInfo(false, servicesCallback, UserPreference.getUserData(getActivity()).getSessionToken());
    }

    /**
     * The response can arrive after the fragment has been removed, so isAdded guards every use of
     * views and getActivity below. The progress bar is hidden before the success check, so a
     * failed answer does not leave it spinning.
     */
    private final WebServiceV2.WebServiceCallback servicesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                showInviteButton();
                if (response != null) {
                    // The keys are qualified with the package name so that they come from the
                    // utils Constants, not from the medicalsummary Constants this class
                    // implements.
                    if (response.optInt(com.prinevio.ichframework.utils.Constants.SUCCESS_KEY) == 1)
                        setWebRoutes(response.optJSONArray(com.prinevio.ichframework.utils.Constants.MESSAGE_KEY));
                }
            }
        }
    };

    private void setWebRoutes(JSONArray jsonArray) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<WebRoutesModel>, which
        // erasure would otherwise lose, so Gson builds WebRoutesModel items rather than maps.
        Type listType = new TypeToken<List<WebRoutesModel>>() {
        }.getType();
        // An empty array "[]" gives an empty list, so no sections are added.
        List<WebRoutesModel> webRoutesObject = gson.fromJson(jsonArray.toString(), listType);
        if (webRoutesObject != null) {
            addFragmentsInView(webRoutesObject);
        }
    }

    private void addFragmentsInView(List<WebRoutesModel> webRoutesObject) {

        // Child fragments are added only while the container has none, so a second route answer
        // does not stack a duplicate set of sections.
        if (isAdded() && getChildFragmentManager().findFragmentById(R.id.ms_child_fragment_container) == null) {
            for (int i = 0; i < webRoutesObject.size(); i++) {
                // Each item is committed in its own transaction, so sections appear in the same
                // order as the server list.
                ft = getChildFragmentManager().beginTransaction();
                bundle = new Bundle();
                // In the doctor app the patient ID is appended as a query. For example, a service
                // of "/programs" with patient ID 7 becomes "/programs?id=7".
                if (AppSharedPref.isDoctorApp(getActivity()))
                    bundle.putString("service", webRoutesObject.get(i).getService() + "?id=" + getPatientID(getActivity()));
                else
                    bundle.putString("service", webRoutesObject.get(i).getService());
                bundle.putString("title", webRoutesObject.get(i).getTitle());

                // Names are matched ignoring case, and each fragment is tagged with its simple
                // class name.
                if (webRoutesObject.get(i).getName().equalsIgnoreCase("profile")) {
                    patientProfileFragment = new PatientProfileFragment();
                    patientProfileFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, patientProfileFragment, PatientProfileFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("contact")) {
                    contactInformationFragment = new ContactInformationFragment();
                    contactInformationFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, contactInformationFragment, ContactInformationFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("vitals")) {
                    // This branch reads the ft and bundle fields set above for this item instead
                    // of using local variables.
                    callVitalFragment();
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("allergies")) {
                    allergiesFragment = new AllergiesFragment();
                    allergiesFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, allergiesFragment, AllergiesFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("hospitalization")) {
                    msHospitalizationFragment = new MsHospitalizationFragment();
                    msHospitalizationFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msHospitalizationFragment, MsHospitalizationFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("diagnosis")) {
                    diagnosisFragment = new DiagnosisFragment();
                    diagnosisFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, diagnosisFragment, DiagnosisFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("socialHistory")) {
                    msSocialHistoryFragment = new MSSocialHistoryFragment();
                    msSocialHistoryFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msSocialHistoryFragment, MSSocialHistoryFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("familyHistory")) {
                    msFamilyHistoryFragment = new MSFamilyHistoryFragment();
                    msFamilyHistoryFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msFamilyHistoryFragment, MSFamilyHistoryFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("providers")) {
                    msPhysicianFragment = new MsPhysicianFragment();
                    msPhysicianFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msPhysicianFragment, MsPhysicianFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("heartfailureBaseline")) {
                    msHeartFailureBaselineFragment = new HeartFailureBaselineFragment();
                    msHeartFailureBaselineFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, msHeartFailureBaselineFragment, HeartFailureBaselineFragment.class.getSimpleName());
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("specialNotes")) {
                    // specialNotes and immunization are added only in the doctor app; elsewhere
                    // they commit an empty transaction.
                    if (AppSharedPref.isDoctorApp(getActivity())) {
                        mSeSpecialNotesFragment = new SpecialNotesFragment();
                        mSeSpecialNotesFragment.setArguments(bundle);
                        ft.add(R.id.ms_child_fragment_container, mSeSpecialNotesFragment, SpecialNotesFragment.class.getSimpleName());
                    }
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("immunization")) {
                    if (AppSharedPref.isDoctorApp(getActivity())) {
                        immunizationFragment = new ImmunizationFragment();
                        immunizationFragment.setArguments(bundle);
                        ft.add(R.id.ms_child_fragment_container, immunizationFragment, ImmunizationFragment.class.getSimpleName());
                    }
                }
                else if (webRoutesObject.get(i).getName().equalsIgnoreCase("programs")) {
                    programsFragment = new ProgramsFragment();
                    programsFragment.setArguments(bundle);
                    ft.add(R.id.ms_child_fragment_container, programsFragment, ProgramsFragment.class.getSimpleName());
                }
                // Names that match no branch also reach this commit with nothing added.
                // commitAllowingStateLoss does not throw if the state has already been saved, but
                // the addition can be lost.
                ft.commitAllowingStateLoss();
                hideProgressBar();
            }
        }
    }

    /**
     * Depends on addFragmentsInView having just set ft and bundle for the current route item;
     * calling it at any other time uses whatever those fields last held.
     */
    public void callVitalFragment() {
        msVitalFragment = new MSVitalFragment();
        msVitalFragment.setArguments(bundle);
        ft.add(R.id.ms_child_fragment_container, msVitalFragment, MSVitalFragment.class.getSimpleName());
    }

}
