/*
 * Pharmacy or hospital details screen that copies the shown name into the header and, on tablets,
 * into the parent's title, both on resume and whenever the base class sets a new header title.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.pharmacy.ui.PharmacyHosptialDetailsBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;

import java.util.Objects;

public class PharmacyHospitalDetailsFragment extends PharmacyHosptialDetailsBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(pharmacyHospitalName.getText().toString(), mContext);
        changeTitle(pharmacyHospitalName.getText().toString());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(mContext)) {
            // On tablets the parent must be a CareTeamChildViewFragment, or the cast fails.
            Objects.requireNonNull((CareTeamChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void setHeaderTitle(String name) {
        super.setHeaderTitle(name);
        changeTitle(name);
    }
}
