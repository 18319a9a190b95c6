/*
 * Lists the medical-history sections named in medical_history_array. Tapping a row opens a
 * MedicalHistoryChildViewFragment with the row position under "index". The screen header is reset
 * to the history title on each resume.
 */
package com.selbevan.MyProfile.v2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class MedicalHistoryElementsListFragment extends ProfileBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        // This adapter constructor takes no badge count, unlike the caregiver list's.
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.medical_history_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener((parent, view1, position, id) -> callMethod(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    private void callMethod(int position) {

        MedicalHistoryChildViewFragment childViewFragment = new MedicalHistoryChildViewFragment();
        Bundle bundle = new Bundle();
        // The position counts from 0 in the order of medical_history_array, so the first entry
        // sends index 0.
        bundle.putInt("index", position);
        childViewFragment.setArguments(bundle);

        // Tablets add the child over the list with a back-stack entry. Phones use
        // FragmentUtils.addFragmentWithOutStack here, while the sibling list screens call
        // replaceFragment.
        if(Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, childViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        else
            FragmentUtils.addFragmentWithOutStack(getActivity(), childViewFragment, R.id.fl_my_profile_container);
    }
}
