/*
 * Hosts a two-tab ViewPager, with a connect screen first and a peripheral-type list second. The
 * second tab is the settings variant when isCallFromSettings is set. Each tab gets an inflated
 * TextView as its title, blue when selected and black otherwise. When opened from settings, a back
 * image is shown that pops the activity's fragment back stack.
 */
package com.selbevan.vitals.validic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

public class ValidicMainContainerFragment extends Fragment {

    public static final String VALIDIC_TAG = "validic";
    private TabLayout tabLayout;
    /**
     * Read only while the view is built, in getUiControls and setupViewPager. setCallFromSettings
     * must therefore be called before onCreateView; a later call has no effect on the current
     * view.
     */
    private boolean isCallFromSettings=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_information_container_fragment, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        setupViewPager(viewPager);
        // The tabs are created from the adapter's titles by this call, so custom views can only be
        // attached after it.
        tabLayout.setupWithViewPager(viewPager);
        // The pager opens on page 0, so the first tab starts blue and the rest black; the listener
        // below keeps the colours in step afterwards.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The listener finds this label through android.R.id.text1, so the inflated TextView
            // must carry that id; TabLayout also writes the tab title into a custom view's text1.
            TextView view2 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            tabLayout.getTabAt(i).setCustomView(view2);
            if (i == 0) {
                view2.setTextColor(Utils.getColor(getActivity(), R.color.blue_icon));
            } else {
                view2.setTextColor(Utils.getColor(getActivity(), R.color.black_11));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab!=null)
                ((TextView) tab.getCustomView().findViewById(android.R.id.text1)).
                        setTextColor(Utils.getColor(getActivity(), R.color.blue_icon));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(android.R.id.text1)).
                        setTextColor(Utils.getColor(getActivity(), R.color.black_11));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab changes nothing; it is only logged.
                LogUtils.LOGD("tomas", "reselected called");
            }
        });
        if (isCallFromSettings)
        {
            ImageView backImage =view.findViewById(R.id.iv_dialog_back);
            backImage.setVisibility(View.VISIBLE);
            // Pops the host activity's fragment back stack.
            backImage.setOnClickListener(v->getActivity().getSupportFragmentManager().popBackStack());
        }
    }

    public void setCallFromSettings( boolean isCallFromSettings){
        this.isCallFromSettings = isCallFromSettings;
    }
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        // Titles pair with pages by index, so their order must match the addFrag calls below:
        // connected first, direct second.
        adapter.setTitles(new String[]{getString(R.string.validic_connected), getString(R.string.validic_direct)});
        adapter.setOnPageChangeListener(position -> {
            });
        adapter.addFrag(FitBitConnectFragment.Companion.newInstance());
         // Chooses which peripheral-type list fills the second tab; the flag has to be set before
         // the view is built for this to apply.
         if (isCallFromSettings) {
             adapter.addFrag(new SettingManageDevicePeripherialTypeFragment());
         }else {
             adapter.addFrag(new ManageDevicesPeripheralTypeFragment());
         }
        viewPager.setAdapter(adapter);
    }

}
