/*
 * Adapts the family history screen to phone and tablet layouts. In onCreate it registers itself as
 * OnFamilyMemberListener, so clicks handled by the base fragment come back to onFamilyMemberClick
 * and openFamilyDetailsItemClick. On tablets these swap a child fragment into the parent
 * fragment's container. On phones they are passed to the inherited listener. The header and tablet
 * title are set on resume, and the history header is restored when the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import com.prinevio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prinevio.ichframework.familyhistory.fragments.FamilyHistoryBaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class FamilyHistoryFragment extends FamilyHistoryBaseFragment implements OnFamilyMemberListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is built, so the listener is in place before any item can
        // be clicked.
        setOnFamilyMemberListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.family_history), getActivity());
        changeTitle(getString(R.string.family_history));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    /**
     * The replacement goes into the parent fragment's container, so the add screen takes the place
     * of this list inside the parent. A null parent throws.
     */
    private void addFamilyMemberFragment() {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                addFamilyMemberFragment, R.id.fl_my_profile_child_container);
    }

    /**
     * The clicked item's bundle becomes the detail fragment's arguments without being changed.
     */
    private void openFamilyDetailsFragment(Bundle bundle) {
        FamilyMemberDetailFragment familyMemberDetailFragment = new FamilyMemberDetailFragment();
        familyMemberDetailFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                familyMemberDetailFragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    /**
     * Reloads the family list from the web service rather than clearing local state.
     */
    @Override
    public void resetData() {
        getFamilyDataFromWebService();
    }

    @Override
    public void onFamilyMemberClick() {
        if (Utils.isTablet(ctx)) {
            addFamilyMemberFragment();
        } else {
            // Passes null as the bundle, while the details path below passes the clicked item's
            // bundle.
            listener.loadFamilyMemberFragment(null, this);
        }
    }

    @Override
    public void openFamilyDetailsItemClick(Bundle bundle) {
        if (Utils.isTablet(ctx)) {
            openFamilyDetailsFragment(bundle);
        } else {
            listener.loadFamilyHistoryFragment(bundle, this);
        }
    }
}
