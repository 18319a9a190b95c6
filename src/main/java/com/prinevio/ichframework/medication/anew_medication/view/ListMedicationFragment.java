/*
 * Medication list screen split into three sections, scheduled, as needed and pending, each a
 * recycler view with a header. bindData hides all six views and then observes three lists from a
 * ListMedicationViewModel scoped to the activity. Each emission builds a new MedicationListAdapter
 * tagged "schedule", "as_needed" or "pending", and a non-empty list makes that section visible.
 * update repeats the whole bind while the view exists, and it also runs after any activity result.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationListAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ListMedicationViewModel;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ListMedicationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListMedicationFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerViewSchedule, recyclerViewAsNeeded, recyclerViewPending;
    ListMedicationViewModel listMedicationViewModel;
    TextView txtInfo;
    public LinearLayout common_layout;
    NestedScrollView layoutNested;

    TextView txtSchedule, txtAsNeeded, txtPending;

    private String mParam1;
    private String mParam2;

    public ListMedicationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListMedicationFragment.
     */
    public static ListMedicationFragment newInstance(String param1, String param2) {
        // Stores both strings as arguments so onCreate can read them, including when the system
        // recreates the fragment.
        ListMedicationFragment fragment = new ListMedicationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the plain constructor was used, in which case mParam1 and
        // mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ex_medication_fragment_list, container, false);
        recyclerViewSchedule = view.findViewById(R.id.rv);
        txtInfo = view.findViewById(R.id.txtInfo);
        layoutNested = view.findViewById(R.id.layoutNested);
        recyclerViewAsNeeded = view.findViewById(R.id.rvAsNeeded);
        recyclerViewPending = view.findViewById(R.id.rvPending);
        txtSchedule = view.findViewById(R.id.txtSchedule);
        txtAsNeeded = view.findViewById(R.id.txtAsNeeded);
        txtPending = view.findViewById(R.id.txtPending);
        common_layout = view.findViewById(R.id.common_layout);

        // Each list gets its own layout manager, since one LayoutManager cannot be attached to two
        // RecyclerViews.
        initRecyclerview(recyclerViewSchedule);
        initRecyclerview(recyclerViewAsNeeded);
        initRecyclerview(recyclerViewPending);

        // The view lookups above must finish first, because the observers set up here write into
        // those views.
        bindData();
        return view;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
     */
    void showHideView(View view, boolean flag) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    void initRecyclerview(RecyclerView rv) {
        // Declares that adapter changes do not alter the list's own size, so it can skip relayout
        // on content changes.
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    void bindData() {
        // Every bind starts with all sections hidden, so a section shows only once its list
        // delivers at least one item.
        showHideView(recyclerViewSchedule, false);
        showHideView(recyclerViewAsNeeded, false);
        showHideView(recyclerViewPending, false);
        showHideView(txtSchedule, false);
        showHideView(txtAsNeeded, false);
        showHideView(txtPending, false);

        // The view model is scoped to the activity, so every fragment in that activity shares
        // these lists. The observers are tied to this fragment's view lifecycle, and any earlier
        // ones from this view are removed before new ones are added.
        listMedicationViewModel = new ViewModelProvider(getActivity()).get(ListMedicationViewModel.class);
        listMedicationViewModel.getListLiveData(common_layout, txtInfo).observe(getViewLifecycleOwner(), new Observer<ArrayList<PillboxMedicationScheduleDetailModel>>() {
            @Override
            public void onChanged(ArrayList<PillboxMedicationScheduleDetailModel> list) {
                // Visibility is only ever switched on here. An empty list still replaces the
                // adapter but leaves the section as it was. Example: 3 scheduled items followed by
                // 0 leave the header visible over an empty list until the next bindData hides it.
                if (list.size() > 0) {
                    showHideView(recyclerViewSchedule, true);
                    showHideView(txtSchedule, true);
                }
                // A fresh adapter is built per emission, given the shared view model, this
                // fragment and the section tag.
                MedicationListAdapter medicationListAdapter = new MedicationListAdapter(list, getActivity(), listMedicationViewModel, "schedule", ListMedicationFragment.this);
                recyclerViewSchedule.setAdapter(medicationListAdapter);
            }
        });
        listMedicationViewModel.getListAsNeededLiveData().removeObservers(getViewLifecycleOwner());
        listMedicationViewModel.getListAsNeededLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<PillboxMedicationScheduleDetailModel>>() {
            @Override
            public void onChanged(ArrayList<PillboxMedicationScheduleDetailModel> list) {
                if (list.size() > 0) {
                    showHideView(recyclerViewAsNeeded, true);
                    showHideView(txtAsNeeded, true);
                }
                MedicationListAdapter medicationListAdapterAsNeeded = new MedicationListAdapter(list, getActivity(), listMedicationViewModel, "as_needed", ListMedicationFragment.this);
                recyclerViewAsNeeded.setAdapter(medicationListAdapterAsNeeded);
            }
        });
        listMedicationViewModel.getListPendingLiveData().removeObservers(getViewLifecycleOwner());
        listMedicationViewModel.getListPendingLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<PillboxMedicationScheduleDetailModel>>() {
            @Override
            public void onChanged(ArrayList<PillboxMedicationScheduleDetailModel> list) {
                if (list.size() > 0) {
                    showHideView(recyclerViewPending, true);
                    showHideView(txtPending, true);
                }
                MedicationListAdapter medicationListAdapterPending = new MedicationListAdapter(list, getActivity(), listMedicationViewModel, "pending", ListMedicationFragment.this);
                recyclerViewPending.setAdapter(medicationListAdapterPending);
            }
        });
    }

    /**
     * Runs the full bind again while the view exists. Sections are re-hidden, and the previous
     * observers on the same LiveData objects are replaced by a new set.
     */
    public void update(){
        // getViewLifecycleOwner throws when no view exists, which is before onCreateView and after
        // onDestroyView, so the bind is skipped then.
        if (getView() != null) {
            bindData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds after every result, whatever the request or result code.
        update();
    }
}
