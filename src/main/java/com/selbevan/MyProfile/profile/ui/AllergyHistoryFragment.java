/*
 * Reuses the shared allergy history screen and only manages titles: on resume it shows the allergy
 * history header, plus the parent's title on tablets, and when its view goes it sets the header
 * back to allergies.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AllergyHistoryFragment extends AllergyHistoryCommonFragment {
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.allergy_history),getActivity());
        changeTitle(getString(R.string.allergy_history));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment, or the cast throws.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.allergies),getActivity());
    }
}
