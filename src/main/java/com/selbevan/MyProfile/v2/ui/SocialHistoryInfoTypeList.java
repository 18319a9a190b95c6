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
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

/**
 * List of social history sections (R.array.social_history_array; row 0 tobacco use). On tablets
 * the section replaces this list in the parent's child container, on phones it is added on top
 * in the profile container, as the other medical history screens are.
 */
public class SocialHistoryInfoTypeList extends ProfileBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        lv.setAdapter(new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.social_history_array)));
        lv.setOnItemClickListener((parent, row, position, id) -> callMethod(position));
        return view;
    }

    private void callMethod(int position) {
        if (position != 0) return;
        TobaccoUseFragment tobaccoUseFragment = new TobaccoUseFragment();
        if (Utils.isTablet(getActivity())) {
            FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), tobaccoUseFragment, R.id.fl_my_profile_child_container);
        } else {
            FragmentUtils.addFragment(getActivity(), tobaccoUseFragment, R.id.fl_my_profile_container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.social_history), getActivity());
    }
}
