/*
 * Hosts the settings module in a container view and picks its content by device form factor.
 * onCreateView sets the module header, inflates the container layout and logs a settings screen
 * view. onActivityCreated then fills settingContainerLayout with either the tablet settings
 * fragment or the phone settings list. Header info taps and info-icon taps both open the same
 * module info popup under the "settings" key.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;
import com.selbevan.patientapp.R;
import com.selbevan.setting.ui.tablet.SettingsMainFragment;

public class SettingMainSelectorFragment extends ModuleContainer {


    private View view;

    public SettingMainSelectorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tablets use initHeader and pass this fragment along, while phones use setHeader with a
        // theme colour read from resources. Both take the title from getSettingTitle(ctx).
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_settings,
                    getSettingTitle(ctx),
                    this,
                    R.color.black_11);
        } else {
            setHeader(R.drawable.settings_icon,
                    getSettingTitle(ctx), getResources().getColor(R.color.color_settings_theme));
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.setting_container_fragment_view, container, false);

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_SETTINGS);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Fetch settings based on Device
        if (Utils.isTablet(getActivity())) {
            SettingsMainFragment settingsFragment = new SettingsMainFragment();
            // The swap runs here, after onCreateView has returned the inflated view, so
            // R.id.settingContainerLayout exists. Because it is not put on the back stack, Back
            // does not undo the swap.
            FragmentUtils.replaceFragmentWithoutStack(getActivity(),
                    settingsFragment, R.id.settingContainerLayout);
        } else {
            SettingScreenMainFragment settingFragment = new SettingScreenMainFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(),
                    settingFragment, R.id.settingContainerLayout);
        }

    }


    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        // The key passed here is the same one used by onInfoClick, so both entry points show the
        // same popup.
        showModuleInfoPopup(getActivity(), view, "settings");
    }

    @Override
    public void onInfoClick(ImageView imageView) {
        super.onInfoClick(imageView);
        showModuleInfoPopup(getActivity(), imageView, "settings");
    }
}
