/*
 * Chooses the add-hospital or add-pharmacy header on each resume and mirrors it into the tablet
 * parent's title.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.pharmacy.ui.AddPharmacyHospitalBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddPharmacyHospitalFragment extends AddPharmacyHospitalBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // The inherited label decides: text equal to the hospital string, ignoring case, gives the
        // hospital header, and anything else, empty included, gives the pharmacy one.
        if (tagName.getText().toString().equalsIgnoreCase(getString(R.string.hospital))) {
            setHeaderName(getString(R.string.add_hospital), ctx);
            changeTitle(getString(R.string.add_hospital));
        } else {
            setHeaderName(getString(R.string.add_pharmacy), ctx);
            changeTitle(getString(R.string.add_pharmacy));
        }
    }
    private void changeTitle(String title) {
        // On tablets the parent must be a CareTeamChildViewFragment; otherwise requireNonNull or
        // the cast fails.
        if (Utils.isTablet(ctx)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(this.getParentFragment())).changeTitle(title);
        }
    }
}
