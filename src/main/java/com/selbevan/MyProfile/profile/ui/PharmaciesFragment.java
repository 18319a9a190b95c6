/*
 * Handles the add and details events raised by the shared pharmacy list base class and registers
 * itself as that listener. On tablets it replaces a child fragment in the parent's container. On
 * phones it hands the request to the MedicalProviderInterface given through
 * setMedicalProviderListener. Both paths pass a tag string naming the screen to open.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import com.prinevio.ichframework.pharmacy.ui.PharmaciesBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class PharmaciesFragment extends PharmaciesBaseFragment implements PharmaciesBaseFragment.OnPharmaciesEventListener {
    /**
     * Used only on phones and without a null check, so it must be set before any add or details
     * click.
     */
    private MedicalProviderInterface listener;

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }

    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment fragment = new PharmacyHospitalDetailsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // The replacement happens in the parent fragment's container, so this fragment must sit
        // inside another fragment; a null parent throws here.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    private void addPharmacyHospitalFragment(String value) {
        AddPharmacyHospitalFragment fragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        // The add screen receives the add-pharmacy label under the tag key.
        bundle.putString("tag", value);
        fragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void setPharmaciesListener() {
        setOnPharmaciesEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.my_pharmacies), mContext);
        changeTitle(getString(R.string.my_pharmacies));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(mContext)) {
            // On tablets the parent must be a CareTeamChildViewFragment, or the cast fails.
            Objects.requireNonNull((CareTeamChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void addButtonClick() {
        if (Utils.isTablet(mContext)) {
            addPharmacyHospitalFragment(getResources().getString(R.string.add_pharmacy));
        } else {
            listener.addPharmacyHospital(getResources().getString(R.string.add_pharmacy));
        }
    }

    @Override
    public void detailsClick(String json) {
        Bundle bundle = new Bundle();
        // The details screen receives the pharmacy JSON as given under pharmacyJson, plus the
        // pharmacy info label as its tag.
        bundle.putString("pharmacyJson", json);
        bundle.putString("tag", getResources().getString(R.string.pharmacy_info));

        if (Utils.isTablet(mContext)) {
            openPharmacyHospitalDetailsFragment(bundle);
        } else {
            listener.loadMyPharmacyDetailFragment(bundle);
        }
    }
}
