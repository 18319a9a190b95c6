/*
 * Tablet container for progress graphs. The list fragment goes in the left pane, gets this
 * fragment's own arguments, and reports taps through GraphItemSelectCallback. Each tap swaps a
 * fresh HealthTrackerGraphFragment into the detail pane.
 */
package com.prinevio.ichframework.graph.ui.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.GraphItemSelectCallback;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;

/**
 * Progress graphs on a tablet: the list of the "graphtype" argument's graphs on the left, the
 * chosen graph on the right ("graphheader" shows the pane's title).
 */
public class GraphContainerTabletFragment extends Fragment implements GraphItemSelectCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_container_tablet, container, false);
        // With no arguments, or no "graphheader" flag, the title is hidden.
        boolean header = getArguments() != null && getArguments().getBoolean("graphheader");
        view.findViewById(R.id.tv_header_title).setVisibility(header ? View.VISIBLE : View.GONE);
        // On recreation the child manager restores the list itself, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            GraphListFragment list = new GraphListFragment();
            list.setArguments(getArguments());
            list.setGraphCallBack(this);
            getChildFragmentManager().beginTransaction().replace(R.id.graph_list_container, list, GraphListFragment.TAG).commit();
        }
        return view;
    }

    @Override
    public void onGraphItemSelected(GraphCollections graph) {
        // Replace, not add, so the pane holds only the latest graph. Allowing state loss lets a
        // tap commit even after state is saved, though that change is then lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.graph_detail_container, HealthTrackerGraphFragment.newInstance(graph), HealthTrackerGraphFragment.TAG)
                .commitAllowingStateLoss();
    }
}
