/*
 * Shows a list of as-needed taken-reason history entries and lets one be removed by position.
 * newInstance packs the column count, the history list and a delete flag into the arguments.
 * onCreate unpacks the count and the list, and onCreateView builds a RecyclerView whose adapter
 * gets the list, the delete flag and this fragment. updateList removes an entry and sets the
 * shared AsNeededTakenReasonActivity.TakenReason to 3, so the hosting activity returns RESULT_OK.
 * It closes the activity once the list is empty.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.adapters.AsNeededSeeAllRecyclerViewAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.AsNeededTakenHistoryModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AsNeededSeeAllReasonFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";


    AsNeededSeeAllRecyclerViewAdapter pillboxFragmentRecyclerAdapter;


    private int mColumnCount = 1;


    ArrayList<AsNeededTakenHistoryModel> pillboxTakenHistoryModels;

    @SuppressWarnings("unused")
    public static AsNeededSeeAllReasonFragment newInstance(int columnCount, ArrayList<AsNeededTakenHistoryModel> pillboxTakenHistoryModel, boolean isDelete) {
        AsNeededSeeAllReasonFragment fragment = new AsNeededSeeAllReasonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable("reasonHistory", pillboxTakenHistoryModel);
        args.putBoolean("isDelete", isDelete);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AsNeededSeeAllReasonFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing count reads as 0, which onCreateView treats the same as 1, giving a
            // single-column linear list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            pillboxTakenHistoryModels = (ArrayList<AsNeededTakenHistoryModel>) getArguments().getSerializable("reasonHistory");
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
            // For example, a count of 1 gives a vertical LinearLayoutManager and a count of 3
            // gives a three-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }



            pillboxFragmentRecyclerAdapter = new AsNeededSeeAllRecyclerViewAdapter(pillboxTakenHistoryModels, getActivity(), getArguments().getBoolean("isDelete", false),this);


            recyclerView.setAdapter(pillboxFragmentRecyclerAdapter);

        }
        return view;



    }





    /**
     * pos must be a valid index into pillboxTakenHistoryModels; later entries shift down by one.
     * After the removal the whole adapter is refreshed.
     */
    public void updateList(int pos) {
        pillboxTakenHistoryModels.remove(pos);
        pillboxFragmentRecyclerAdapter.notifyDataSetChanged();
        // A value of 3 makes the activity's back and home handlers report RESULT_OK rather than
        // RESULT_CANCELED.
        AsNeededTakenReasonActivity.TakenReason=3;
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        // With entries left, the screen stays open with a short toast. Removing the last entry
        // shows a different toast and finishes the activity.
        if (pillboxTakenHistoryModels.size()>0) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.All_reasons_have_been_removed), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
