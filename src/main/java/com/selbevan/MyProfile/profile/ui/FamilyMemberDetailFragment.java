/*
 * Shows one family member's details and titles the header, and the parent title on tablets, with
 * the text of the family-member field. When that field does not exist, it uses the generic
 * family-member title. When its view is destroyed, it restores the family history header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.familyhistory.fragments.FamilyMemberDetailBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class FamilyMemberDetailFragment extends FamilyMemberDetailBaseFragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null etFamilyMember falls back to the generic title. A field that exists but is empty
        // gives an empty title.
        if (etFamilyMember != null) {
            setHeaderName(etFamilyMember.getText().toString(), getActivity());
            changeTitle(etFamilyMember.getText().toString());
        } else {
            setHeaderName(getString(R.string.family_member), getActivity());
            changeTitle(getString(R.string.family_member));
        }
    }

    /**
     * On tablets a parent that is missing or is not a MedicalHistoryChildViewFragment throws.
     */
    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
