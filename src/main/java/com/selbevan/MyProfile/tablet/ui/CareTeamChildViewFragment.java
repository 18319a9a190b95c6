/*
 * Shows one care team screen (medical contacts, pharmacies or hospitals) under a header with a
 * back button, chosen by the integer "index" argument. onCreateView inflates the layout and calls
 * getUiControls, which wires the back button and header and then calls callMethod. callMethod
 * records any screen already in the child container and hands off to one of three methods. Each of
 * these sets the title, reuses or creates its screen, attaches the activity as listener on phones,
 * and commits the screen only while the child back stack is empty. Back pops the child stack while
 * it holds more than one entry, and otherwise pops this fragment from the parent manager.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.ui.HospitalFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsFragment;
import com.selbevan.MyProfile.profile.ui.PharmaciesFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class CareTeamChildViewFragment extends ProfileBaseFragment {
    /**
     * Set from getActivity in getUiControls before callMethod runs, because every screen method
     * passes it to Utils.isTablet.
     */
    private Context ctx;
    private MedicalContactsFragment medicalContactsFragment = null;
    private PharmaciesFragment pharmaciesFragment = null;
    private HospitalFragment hospitalFragment = null;
    private TextView headerText;
    /**
     * What the child container held when callMethod ran; null on a first creation, so a new screen
     * is built.
     */
    private Fragment restored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View cntView) {
        ctx = getActivity();
        // The header is looked up only when the layout has a back button; otherwise headerText
        // stays null and changeTitle does nothing.
        if (cntView.findViewById(R.id.backButton) != null) {
            ((TextView) cntView.findViewById(R.id.backButton)).setOnClickListener(backClickListener);
            headerText = (TextView) cntView.findViewById(R.id.headerText);
        }
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "index" shows medical
            // contacts.
            callMethod(getArguments().getInt("index"));
        }
    }

    // The "index" argument selects which care team screen is shown.
    private void callMethod(int type) {
        // After the activity is recreated the child manager holds the screen again; that
        // instance is kept, so the phone listener below goes to the one shown.
        restored = getChildFragmentManager().findFragmentById(R.id.fl_my_profile_child_container);
        // Values other than 0, 1 and 2 match no case, which leaves the container empty and the
        // title unchanged.
        switch (type) {
            case 0:
                myMedicalContacts();
                break;
            case 1:
                myPharmacies();
                break;
            case 2:
                myHospital();
                break;
        }
    }

    private void myMedicalContacts() {
        changeTitle(getString(R.string.my_medical_contacts));
        // The instance is kept; it is committed only while the child back stack is empty, so a
        // recreated view does not stack the screen twice.
        if (medicalContactsFragment == null) {
            medicalContactsFragment = restored instanceof MedicalContactsFragment ? (MedicalContactsFragment) restored : new MedicalContactsFragment();
        }
        // On phones the hosting activity must be a MyProfileContainerActivity; any other activity
        // makes the cast throw ClassCastException.
        if (!Utils.isTablet(ctx)) {
            medicalContactsFragment.setMedicalProviderListener((MyProfileContainerActivity)getActivity());
        }

        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, medicalContactsFragment).commit();
        }
    }

    private void myPharmacies() {
        changeTitle(getString(R.string.my_pharmacies));
        if (pharmaciesFragment == null) {
            // A restored PharmaciesFragment is reused, and a restored screen of any other type
            // leads to a new instance.
            pharmaciesFragment = restored instanceof PharmaciesFragment ? (PharmaciesFragment) restored : new PharmaciesFragment();
        }
        if (!Utils.isTablet(ctx)) {
            pharmaciesFragment.setMedicalProviderListener((MyProfileContainerActivity)getActivity());
        }
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, pharmaciesFragment).commit();
        }
    }

    private void myHospital() {
        changeTitle(getString(R.string.my_hospitals));
        if (hospitalFragment == null) {
            hospitalFragment = restored instanceof HospitalFragment ? (HospitalFragment) restored : new HospitalFragment();
        }
        if (!Utils.isTablet(ctx)) {
            hospitalFragment.setMedicalProviderListener((MyProfileContainerActivity)getActivity());
        }
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, hospitalFragment).commit();
        }
    }

    /**
     * Public, so other code can retitle the header; before the header is found the call is a
     * no-op.
     */
    public void changeTitle(String text) {
        if (headerText != null) {
            headerText.setText(text);
        }
    }

    private final View.OnClickListener backClickListener = v -> {
        // For example, with two child entries back shows the earlier child screen; with one entry
        // the whole fragment leaves the parent stack, and requireNonNull throws when it is
        // detached.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            Objects.requireNonNull(getFragmentManager()).popBackStack();
        }
    };
}
