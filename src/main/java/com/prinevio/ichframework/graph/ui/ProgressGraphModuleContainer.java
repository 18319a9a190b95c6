/*
 * Hosts the progress graph screen inside the shared module header framework. onCreateView sets the
 * header icon, title and color, then inflates the container layout and records an analytics screen
 * view. On tablets the header goes through initHeader with this fragment as listener; on phones it
 * goes through setHeader. onActivityCreated runs after that layout exists and fills its
 * settingContainerLayout slot, without a back stack entry. Tablets get the all-graphs container
 * fragment and phones get the tab selector fragment.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.tablet.GraphContainerTabletFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

public class ProgressGraphModuleContainer extends ModuleContainer {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(Utils.isTablet(getActivity()))
            initHeader(R.drawable.cigna_progress_graph,getResources().getString(R.string.progress_graph),this,R.color.black_11);
        else
            setHeader(R.drawable.cigna_progress_graph,getResources().getString(R.string.progress_graph), getResources().getColor(R.color.black_11));
        // Inflated without attaching, so the framework attaches the returned view to container
        // itself.
        view =inflater.inflate(R.layout.setting_container_fragment_view,container,false);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_PROGRESS_GRAPH);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(Utils.isTablet(getActivity())) {
            GraphContainerTabletFragment fragment = new GraphContainerTabletFragment();
            Bundle bundle= new Bundle();
            // The tablet container receives the "allgraph" type and a true header flag through its
            // arguments bundle, which the framework restores if the fragment is recreated.
            bundle.putString("graphtype","allgraph");
            bundle.putBoolean("graphheader",true);
            fragment.setArguments(bundle);
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.settingContainerLayout);
        }else {
            ProgressGraphSelectorFragment fragment = new ProgressGraphSelectorFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.settingContainerLayout);
        }
    }

    /**
     * Both header callbacks only delegate to ModuleContainer and add no behavior of their own.
     */
    @Override
    public void onHeaderInfoSelected(View listItem) {
        super.onHeaderInfoSelected(listItem);
    }

    @Override
    public void onInfoClick(ImageView imgBtn) {
        super.onInfoClick(imgBtn);
    }

}
