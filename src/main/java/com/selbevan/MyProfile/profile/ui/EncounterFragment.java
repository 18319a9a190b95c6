/*
 * Sets the header to the surgical-procedure title each time this encounter screen resumes, and on
 * tablets also passes that title to the parent MedicalHistoryChildViewFragment. When its view is
 * destroyed, it puts back the medical-history header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.medicalsummary.fragment.EncounterBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class EncounterFragment extends EncounterBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.surgical_procedure), getActivity());
        changeTitle(getString(R.string.surgical_procedure));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    /**
     * On tablets the parent must be a MedicalHistoryChildViewFragment: any other type fails the
     * cast, and a null parent throws.
     */
    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
