/*
 * Fetches education resources when the fragment is created, turns the JSON reply into resource
 * models, and shows them through DashboardResourceAdapter in a vertical list on phones or a
 * three-column grid on tablets. onAttach stores the context before onCreate starts the request,
 * and onCreateView builds the adapter that parseData later fills. The container is hidden when the
 * reply holds no resources. A loader callback is told to stop loading when the request answers or
 * fails, and a separate link broadcasts navigation to the resources module.
 */
package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.cigna.callback.ILoaderCallback;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class ResourceItemFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 and takes the argument value in onCreate when arguments exist.
     */
    private int mColumnCount = 1;
    private View viewAllResources;
    /**
     * Set only when the hosting context implements the interface, and cleared on detach.
     */
    private OnListFragmentInteractionListener mListener;
    private View dashboardResourceContainer;
    private ILoaderCallback listener;
    private DashboardResourceViewModel mViewModel;
    private DashboardResourceAdapter adapter;
    private Context context;
    protected View pbar;

    public ResourceItemFragment() {

    }

    /**
     * The loader callback gets showLoading(false) when the request answers or fails. It is set
     * here or through setListener; a fragment the system restores has none until its host sets it.
     */
    public ResourceItemFragment(ILoaderCallback listener) {
        this();
        this.listener = listener;
    }

    /**
     * The count goes into the arguments bundle, so it is kept when the system recreates the
     * fragment with the empty constructor.
     */
    public static ResourceItemFragment newInstance(int columnCount) {
        ResourceItemFragment fragment = new ResourceItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // The context was set in onAttach, which runs before onCreate, so the request's null check
        // passes for an attached fragment.
        callResourceWebService();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(DashboardResourceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard_resource_item_list, container, false);

        initViews(view);
        return view;

    }

    private void initViews(View view) {

        RecyclerView mRecyclerView = view.findViewById(R.id.recycleview);
        pbar = view.findViewById(R.id.pbar);

        // Shown or hidden by setData depending on whether any resources came back.
        dashboardResourceContainer = view.findViewById(R.id.dashboardResourceContainer);// parent layout of recycler view
        context = view.getContext();

        viewAllResources = view.findViewById(R.id.rlContainerAllResources);
        // Broadcasts the resources module's navigation action to the drawer.
        viewAllResources.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_RESOURCES));

        // Phones get a vertical list; tablets get a fixed three-column grid.
        if (!Utils.isTablet(requireContext())) {
            // phone: vertical list

            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
        } else {
            int columnCount = 3;
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        // The adapter starts with no list and no item listener, so it shows nothing until setData
        // fills it.
        adapter = new DashboardResourceAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }

        // Kept for the request started in onCreate, which returns early while it is null.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by activities that contain this fragment to receive
     * the selected resource item.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(BaseResourceModel item);
    }


    private void callResourceWebService() {

        if (context == null) {
            return;
        }

        try {
            // The shared service instance is destroyed before getInstance is asked for one with
            // this context.
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(context).getResources(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    // The loader is stopped before parsing, so it stops even when parsing fails.
                    if (listener != null) listener.showLoading(false);
                    parseData(response);
                }
            });
        } catch (Exception e) {
            // If the request cannot be started, the loader is stopped and the error logged; the
            // list stays empty.
            if (listener != null) listener.showLoading(false);
            LogUtils.LOGE("", "callResourceWebService()");
        }

    }

    public void setListener(ILoaderCallback listener) {
        this.listener = listener;
    }

    private void parseData(JSONObject response) {

        // An anonymous TypeToken subclass keeps the generic List<BaseResourceModel> type for Gson.
        Type type = new TypeToken<List<BaseResourceModel>>() {
        }.getType();
        ArrayList<BaseResourceModel> resourceEntriesList = null;

        try {

            // The expected shape is {"message": {"resources": [...]}}; a missing key throws
            // JSONException, which is logged and stops the loader without touching the list.
            JSONObject messageJsonObject = response.getJSONObject("message");
            JSONArray resourceJsonArray = messageJsonObject.getJSONArray("resources");
            // Gson maps each array element to a BaseResourceModel by field name.
            resourceEntriesList = new Gson().fromJson(resourceJsonArray.toString(), type);

            setData(resourceEntriesList);
        } catch (JSONException e) {
            LogUtils.LOGE("RESOURCE_FRAGMENT", "parseData() " + e.getMessage());
            if (listener != null) listener.showLoading(false);
        }

    }

    private void setData(ArrayList<BaseResourceModel> arrayList) {
        // An empty list hides the container, but the adapter is still given the list.
        if (arrayList.size() > 0) {
            dashboardResourceContainer.setVisibility(View.VISIBLE);
        } else {
            dashboardResourceContainer.setVisibility(View.GONE);
        }
        adapter.setData(arrayList);
        adapter.notifyDataSetChanged();
    }
}
