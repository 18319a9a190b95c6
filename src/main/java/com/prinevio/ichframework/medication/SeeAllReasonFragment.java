/*
 * Shows a list of pillbox taken-history entries in a RecyclerView. newInstance packs a column
 * count, the entry list and an isDelete flag into the fragment arguments. onCreate reads back the
 * count and the list. onCreateView picks a list or grid layout from the count and reads isDelete
 * straight from the arguments when it builds SeeAllRecyclerViewAdapter.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.adapters.SeeAllRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;

import java.util.ArrayList;

public class SeeAllReasonFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1, a single-column list, when no arguments are set.
     */
    private int mColumnCount = 1;
    ArrayList<PillboxTakenHistoryModel> pillboxTakenHistoryModels;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SeeAllReasonFragment() {
    }

    @SuppressWarnings("unused")
    public static SeeAllReasonFragment newInstance(int columnCount, ArrayList<PillboxTakenHistoryModel> pillboxTakenHistoryModels, boolean isDelete) {
        SeeAllReasonFragment fragment = new SeeAllReasonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        // The list is stored as a Serializable, so the Bundle can carry it across re-creation of
        // the fragment.
        args.putSerializable("reasonHistory",pillboxTakenHistoryModels);
        args.putBoolean("isDelete", isDelete);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the count keeps its default and the list stays null.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            pillboxTakenHistoryModels = (ArrayList<PillboxTakenHistoryModel>) getArguments().getSerializable("reasonHistory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_see_all, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Zero or negative counts are treated as 1. Example: a count of 3 gives a three-column
            // grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // isDelete defaults to false when the key is absent, but the arguments themselves must
            // be set, as newInstance does.
            recyclerView.setAdapter(new SeeAllRecyclerViewAdapter(pillboxTakenHistoryModels, getActivity(), getArguments().getBoolean("isDelete",false)));
        }
        return view;
    }
}
