/*
 * Shows the profile menu list and turns a tap on row n into screen type 101 + n, which openSection
 * opens according to the device type. On tablets the chosen section replaces whatever fragment
 * sits in the menu's side container. On phones that container is hidden and each tap starts a new
 * activity.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.ProfileElementsListFragment;
import com.selbevan.patientapp.R;

/**
 * The profile module (AppContainer module 126): the menu of the four profile parts (my profile,
 * medical history, medical providers, caregivers; R.array.profile_menu_array), which open as
 * screen types 101 to 104. Phones start MyProfileContainerActivity with the "screenType" extra;
 * tablets show ProfileElementsListFragment beside the menu.
 */
public class MyProfileMenuFragment extends ModuleContainer {

    /**
     * This is the screen type of the first menu row, and the rows below count up from it, so row 2
     * gives 103.
     */
    public static final int FIRST_SCREEN_TYPE = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHeader(R.drawable.default_profile_pic, getString(R.string.mp_title),
                getResources().getColor(R.color.color_profile_management_theme));
        View view = inflater.inflate(R.layout.mp_profile_menu_fragment, container, false);
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        lv.setAdapter(new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.profile_menu_array)));
        lv.setOnItemClickListener((parent, row, position, id) -> openSection(FIRST_SCREEN_TYPE + position));
        // The side container is used only on tablets, so hiding it on phones leaves just the list.
        if (!Utils.isTablet(getActivity())) {
            view.findViewById(R.id.fl_profile_menu_container).setVisibility(View.GONE);
        }
        return view;
    }

    private void openSection(int screenType) {
        if (Utils.isTablet(getActivity())) {
            ProfileElementsListFragment fragment = new ProfileElementsListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("screenType", screenType);
            fragment.setArguments(bundle);
            // replace keeps a single section in the container, so tapping another row swaps the
            // section out instead of stacking a new one; commit applies the change asynchronously.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_profile_menu_container, fragment).commit();
        } else {
            Intent intent = new Intent(getActivity(), MyProfileContainerActivity.class);
            intent.putExtra("screenType", screenType);
            startActivity(intent);
        }
    }
}
