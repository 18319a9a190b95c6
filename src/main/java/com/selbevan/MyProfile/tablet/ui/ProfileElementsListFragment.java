/*
 * Shows one of four profile category lists in fl_my_profile_container, chosen by the "screenType"
 * argument: 101 personal, 102 medical history, 103 providers, 104 caregivers. callFragment hides
 * the keypad and hands off to a method that creates its list once, keeps it in a field, and
 * replaces the container's content without a back stack entry. Only the medical history list is
 * committed with a tag, its class name.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.v2.ui.CaregiverInfoTypeList;
import com.selbevan.MyProfile.v2.ui.MedicalHistoryElementsListFragment;
import com.selbevan.MyProfile.v2.ui.MyMedicalProvidersInfoTypeList;
import com.selbevan.MyProfile.v2.ui.MyProfileInfoTypeList;
import com.selbevan.patientapp.R;

public class ProfileElementsListFragment extends BaseFragment {


    private MyProfileInfoTypeList personalProfileElementViewFragment = null;
    private MedicalHistoryElementsListFragment myMedicalHistoryList = null;
    private MyMedicalProvidersInfoTypeList myMedicalProvidersInfoTypeList = null;
    private CaregiverInfoTypeList caregiverInfoTypeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // commit only schedules the transaction, so it runs after this view is returned and its
        // container exists.
        View cntView = inflater.inflate(R.layout.mp_fragment_list_view, container, false);
        if (getArguments() != null) {
            // A missing "screenType" reads as 0, matches no case, and leaves the container empty.
            callFragment(getArguments().getInt("screenType"));
        }
        return cntView;
    }

    // The "screenType" argument selects which profile list is shown.
    private void callFragment(int tag) {
        Utils.hideKeypad(getActivity());
        switch (tag) {

            case 101:
                callPersonalProfileElementsList();
                break;
            case 102:
                history();
                break;
            case 103:
                provider();
                break;
            case 104:
                caregiver();
                break;

        }
    }

    private void callPersonalProfileElementsList() {
        if (personalProfileElementViewFragment == null) {

            personalProfileElementViewFragment = new MyProfileInfoTypeList();

        }
        // No addToBackStack here, so back does not step between lists inside this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, personalProfileElementViewFragment).commit();
    }

    private void history() {
        if (myMedicalHistoryList == null) {

            myMedicalHistoryList = new MedicalHistoryElementsListFragment();

        }
        // The class name tag lets findFragmentByTag with that name locate this list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_my_profile_container, myMedicalHistoryList, MedicalHistoryElementsListFragment.class.getName()).commit();
    }

    private void provider() {
        if (myMedicalProvidersInfoTypeList == null) {
            myMedicalProvidersInfoTypeList = new MyMedicalProvidersInfoTypeList();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, myMedicalProvidersInfoTypeList).commit();
    }

    private void caregiver() {
        if (caregiverInfoTypeList == null) {
            caregiverInfoTypeList = new CaregiverInfoTypeList();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, caregiverInfoTypeList).commit();
    }

}
