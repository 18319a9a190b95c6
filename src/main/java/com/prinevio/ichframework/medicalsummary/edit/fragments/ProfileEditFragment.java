/*
 * Reuses PatientProfileFragment as a tab page, reading the profile from the personal profile v2
 * route.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.PatientProfileFragment;
import com.prinevio.ichframework.medicalsummary.model.Message;

/**
 * The personal profile page of the doctor's edit-information tabs.
 */
public class ProfileEditFragment extends PatientProfileFragment {

    public static ProfileEditFragment newInstance(Message message) {
        return new ProfileEditFragment();
    }

    /**
     * Overriding the route is the only change made to the inherited profile screen.
     */
    @Override
    protected String getRoute() {
        return getString(R.string.mp_personal_profile_v2_get_route);
    }
}
