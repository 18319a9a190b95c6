/*
 * Shows a two-tab pager for editing: the personal profile page first, then pharmacy information.
 * Each tab gets an inflated label whose color follows selection: highlighted when selected, black
 * otherwise. The profile page is built from the Message in the hosting activity's intent under
 * "message"; without that extra, null is added as the first page instead.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prinevio.ichframework.medicalsummary.model.Message;
import com.prinevio.ichframework.pharmacy.ui.PharmaciesBaseFragment;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

public class EditInformationContainerFragment extends ProfileBaseFragment {
    private TabLayout tabLayout;

    public static EditInformationContainerFragment newInstance() {
        return new EditInformationContainerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View profileView = inflater.inflate(R.layout.edit_information_container_fragment,
                container, false);
        getUiControls(profileView);
        return profileView;
    }

    private void getUiControls(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.pager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Custom label views replace the default tab text. Tab 0 starts highlighted because the
        // pager opens on the first page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabLabel = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            tabLayout.getTabAt(i).setCustomView(tabLabel);
            if (i == 0) {
                tabLabel.setTextColor(Utils.getColor(getActivity(), R.color.vital_module_color));
            } else {
                tabLabel.setTextColor(Utils.getColor(getActivity(), R.color.black_33));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // findViewById also matches the view it is called on, so the label is found
                    // only if the viewpager_title_view root, or a child of it, has the id
                    // android.R.id.text1.
                    TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                    textView.setTextColor(Utils.getColor(getActivity(), R.color.vital_module_color));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(Utils.getColor(getActivity(), R.color.black_33));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.LOGD("EditInformation", "reselected called");
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are managed by this fragment's child manager, not the activity's fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        adapter.setTitles(new String[]{getString(R.string.ms_personal_profile),
                getString(R.string.ms_pharmacy_information)});
        // The page-change listener is empty, so page changes need no handling here.
        adapter.setOnPageChangeListener(new ViewPagerAdapter.onPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Pages are added in the same order as the titles above: profile first, pharmacy second.
        adapter.addFrag(getActivity().getIntent().getSerializableExtra("message") != null ?
                ProfileEditFragment.newInstance((Message) (getActivity()).getIntent().getSerializableExtra("message")) : null);
        adapter.addFrag(new PharmaciesBaseFragment());
        viewPager.setAdapter(adapter);
    }
}
