/*
 * Shows a two-tab pager of graph lists, one page for vitals and one for health tracker items.
 * onCreateView reads the tablet flag, then getUiControls builds the pages, binds the TabLayout to
 * the ViewPager, gives every tab a custom title view and recolors titles as the selection changes.
 * Each page is a GraphListFragment told its kind through the "graphtype" argument. On tablets each
 * page also gets the callback stored by setGraphCallBack, so that call has to come before
 * onCreateView runs.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

public class ProgressGraphSelectorFragment extends Fragment {
    private TabLayout tabLayout;
    private boolean isTable;
    private GraphItemSelectCallback itemSelectCallback=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cigna_progress_graph_selector_fragment_view, container, false);
        // Read before getUiControls because setupViewPager uses it to decide whether the pages
        // receive the selection callback.
        isTable=getResources().getBoolean(R.bool.IS_TABLET);
        getUiControls(rootView);
        return rootView;
    }

    private void getUiControls(View rootView) {

        tabLayout = rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        setupViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page with the adapter's titles, replacing
        // any earlier tabs, so custom views can only be attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Inflated with no parent since the tab hosts it; tab 0, the page shown first, starts
            // in black_11 and every other tab in gray.
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(view);
            if(i==0)
                view.setTextColor(Utils.getColor(getActivity(),R.color.black_11));
            else
                view.setTextColor(Utils.getColor(getActivity(),R.color.cigna_gray_text));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab!=null){
                    // The title is looked up under android.R.id.text1 within the custom view
                    // attached in the loop above, and a selected tab's title turns blue_icon.
                    TextView tabView= tab.getCustomView().findViewById(android.R.id.text1);
                    tabView.setTextColor(Utils.getColor(getActivity(),R.color.blue_icon));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // An unselected tab returns to black_11, not to the gray used for the initial
                // non-selected tabs.
                TextView tabView= tab.getCustomView().findViewById(android.R.id.text1);
                tabView.setTextColor(Utils.getColor(getActivity(),R.color.black_11));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.LOGD("graphtabs","reselected called");
            }
        });
    }

    private void setupViewPager(ViewPager viewPager){
        // Pages are held by this fragment's child fragment manager.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPagerAdapter.setTitles(new String[]{getString(R.string.vitals).toUpperCase(),getString(R.string.health_tracker).toUpperCase()});
        viewPagerAdapter.setOnPageChangeListener(pagePosition -> {

        });
        GraphListFragment vitalsFragment= new GraphListFragment();
        Bundle vitalsBundle= new Bundle();
        // Copies whatever callback is stored at this moment; a later setGraphCallBack call does
        // not reach pages already built.
        if(isTable)
            vitalsFragment.setGraphCallBack(itemSelectCallback);
        // The "graphtype" argument is what distinguishes the two otherwise identical pages:
        // "vital" here and "healthtracker" for the second.
        vitalsBundle.putString("graphtype","vital");
        vitalsFragment.setArguments(vitalsBundle);
        viewPagerAdapter.addFrag(vitalsFragment);

        GraphListFragment healthTrackerFragment =new GraphListFragment();
        Bundle bundle= new Bundle();
        if(isTable)
            healthTrackerFragment.setGraphCallBack(itemSelectCallback);
        bundle.putString("graphtype","healthtracker");
        healthTrackerFragment.setArguments(bundle);
        viewPagerAdapter.addFrag(healthTrackerFragment);
        // Pages are added in order, so position 0 is vitals and position 1 is health tracker,
        // matching the titles array set above.
        viewPager.setAdapter(viewPagerAdapter);
    }
    /**
     * Only affects pages built after this call, and only when the tablet flag is set.
     */
    public void setGraphCallBack(GraphItemSelectCallback itemSelectCallback){
        this.itemSelectCallback=itemSelectCallback;
    }
}
