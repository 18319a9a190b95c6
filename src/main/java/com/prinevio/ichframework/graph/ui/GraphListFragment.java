/*
 * onCreateView builds the list and adapter and then requests the graphs. mGraphCallback refills
 * the shared mGraphs list the adapter reads, hides the progress view and toggles the empty
 * warning. showGraph records a pick in both mSelected and the adapter, then routes it.
 * setGraphCallBack has to be called before onCreateView. The adapter's mode flag is fixed from
 * mCallback at creation, and the auto-select after loading also depends on it.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.adapter.GraphItemAdapter;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.network.GraphWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The patient's progress graphs of one kind (argument "graphtype": "vital", "healthtracker" or
 * "allgraph"), by title. A tapped graph goes to the callback when one is set (the tablet's
 * container shows it beside the list), else it opens full screen.
 */
public class GraphListFragment extends Fragment {
    public static final String TAG = GraphListFragment.class.getSimpleName();
    private GraphItemSelectCallback mCallback;
    /**
     * The same list object is given to the adapter, so clearing and filling it here changes what
     * the adapter shows once it is notified.
     */
    private final ArrayList<GraphCollections> mGraphs = new ArrayList<>();
    private GraphItemAdapter mAdapter;
    private TextView mWarning;
    private View mProgress;
    /**
     * -1 means nothing is picked. It belongs to the fragment, so an adapter rebuilt with the view
     * starts from the last pick.
     */
    private int mSelected = -1;

    public void setGraphCallBack(GraphItemSelectCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_list_fragment, container, false);
        ListView list = view.findViewById(R.id.graph_list);
        mWarning = view.findViewById(R.id.txtWarning);
        mProgress = view.findViewById(R.id.common_layout);
        // The last argument is true only when a callback was set beforehand; a later
        // setGraphCallBack does not change it.
        mAdapter = new GraphItemAdapter(getActivity(), mGraphs, mSelected, mCallback != null);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, item, position, id) -> showGraph(position));
        // A missing arguments bundle or key falls back to "allgraph".
        String type = getArguments() == null ? null : getArguments().getString("graphtype");
        GraphWebService.getInstance(getActivity()).getGraphs(false, mGraphCallback, getActivity(), type == null ? "allgraph" : type);
        return view;
    }

    private void showGraph(int position) {
        mSelected = position;
        // The adapter's highlight is updated before the redraw, so the tapped row shows as
        // selected.
        mAdapter.setSelectedItem(position);
        mAdapter.notifyDataSetChanged();
        // With a callback, the graph shows beside the list. Otherwise HealthTrackerGraphFragment
        // is shown through the parent fragment manager under its TAG.
        if (mCallback != null)
            mCallback.onGraphItemSelected(mGraphs.get(position));
        else
            HealthTrackerGraphFragment.newInstance(mGraphs.get(position)).show(getParentFragmentManager(), HealthTrackerGraphFragment.TAG);
    }

    private final WebServiceV2.WebServiceCallback mGraphCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment has left its activity; the views and
            // fragment manager are then not usable, so it is dropped.
            if (!isAdded())
                return;
            mProgress.setVisibility(View.GONE);
            // Cleared before parsing, so a failed response leaves an empty list and the warning,
            // not stale graphs.
            mGraphs.clear();
            // Parsing needs success 1 and a message that is a JSON array.
            if (response != null && response.optInt("success") == 1 && response.optJSONArray("message") != null) {
                // The TypeToken keeps the element type, so Gson builds GraphCollections objects
                // rather than generic maps.
                ArrayList<GraphCollections> graphs = new Gson().fromJson(response.optJSONArray("message").toString(),
                        new TypeToken<ArrayList<GraphCollections>>() {
                        }.getType());
                mGraphs.addAll(graphs);
            }
            mAdapter.notifyDataSetChanged();
            // Example: an empty or failed answer shows the warning; one with three graphs hides
            // it.
            mWarning.setVisibility(mGraphs.isEmpty() ? View.VISIBLE : View.GONE);
            // the tablet shows the first graph beside the list
            if (mCallback != null && !mGraphs.isEmpty())
                showGraph(0);
        }
    };
}
