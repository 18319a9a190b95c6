/*
 * Lists the medical-provider categories from medical_provider_array. Tapping a row opens a
 * CareTeamChildViewFragment with the row position under "index". On tablets the child is stacked
 * over the list; on phones it replaces the container. The header is set to the contact title on
 * each resume.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class MyMedicalProvidersInfoTypeList extends ProfileBaseFragment {

    /**
     * Captured in getUiControls from getActivity and read in onResume to set the header, so it is
     * only filled once the view has been created.
     */
    private Context ctx;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        // The position of each label in medical_provider_array is the index the child receives
        // when that row is tapped.
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.medical_provider_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener((parent, view1, position, id) -> callMethod(position));
    }

    private void callMethod(int position) {

        CareTeamChildViewFragment childViewFragment = new CareTeamChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        childViewFragment.setArguments(bundle);

        // The tablet transaction tags the child with MedicalHistoryChildViewFragment's class name,
        // the same tag the medical-history and caregiver lists use.
        if(Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, childViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        else
            FragmentUtils.replaceFragment(getActivity(), childViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_contact), ctx);
    }
}
