/*
 * Shows the add-family-member header while resumed and also pushes it to the tablet parent's
 * title; once the view is destroyed, the family-history header is put back.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddFamilyMemberFragment extends AddFamilyMemberBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.add_family_member), getActivity());
        changeTitle(getString(R.string.add_family_member));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    private void changeTitle(String title) {
        // Only tablets retitle a parent, which must then be a MedicalHistoryChildViewFragment; a
        // missing parent fails in requireNonNull and another type fails the cast.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(this.getParentFragment())).changeTitle(title);
        }
    }


}
