/*
 * Sets the allergy-entry header to the inherited titleName on each resume, copies it into the
 * tablet parent's title, and restores the allergies header once the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddAllergyFragment extends AddAllergyCommonFragment {
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(titleName, getActivity());
        changeTitle(titleName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.allergies), getActivity());
    }

    private void changeTitle(String title) {
        // On tablets the parent fragment must be a MedicalHistoryChildViewFragment; with no
        // parent, requireNonNull throws, and any other parent type fails the cast.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);

        }
    }
}
