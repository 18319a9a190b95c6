/*
 * Shows the vitals from the host activity intent's "LOOKUP" extra as a horizontal tab strip, marks
 * the one named by the intent's "key" extra as selected and scrolls to it. Taps go to the
 * OnItemClick listener that the parent registers, and setData hands it to the adapter.
 */
package com.prinevio.ichframework.vitalalert.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.utils.VitalComparator;
import com.prinevio.ichframework.medicalsummary.utils.VitalSortComparator;
import com.prinevio.ichframework.vitalalert.adapter.VitalTabsAdapter;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VitalsTabsViewFragment extends Fragment {
    RecyclerView recyclerview;
    Context ctx;
    ArrayList<VitalsDataModel> vitalList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_tabs_fragment, container, false);
        intView(view);
        return view;
    }

    private void intView(View v) {
        ctx = getActivity();
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Nothing is shown without the extra. The cast assumes it holds an ArrayList of
        // VitalsDataModel.
        if(intent.getSerializableExtra("LOOKUP")!=null) {
            vitalList = (ArrayList<VitalsDataModel>) getActivity().getIntent().getSerializableExtra("LOOKUP");
            // Collections.sort is stable, so VitalComparator decides the final order and this
            // first sort only breaks its ties.
            Collections.sort(vitalList, new VitalSortComparator());
            Collections.sort(vitalList , new VitalComparator());
            setData(vitalList);
        }
    }

    public interface OnItemClick {
        void onClick(VitalsDataModel vital);
    }

    private OnItemClick onItemClick;

    public void setOnItemClickListener(OnItemClick listener) {
        onItemClick = listener;
    }

    public void setData(List<VitalsDataModel> vitalList) {
        int clickedPosition = 0;
        // A missing "key" becomes "", which matches no vital, so every entry is deselected.
        String key =  getActivity().getIntent().getExtras().getString("key")!=null ? getActivity().getIntent().getExtras().getString("key") : "";
        for (VitalsDataModel vitalsDataModel : vitalList) {
            if (key.equalsIgnoreCase(vitalsDataModel.getVital())) {
                vitalsDataModel.setSelected(true);
            } else {
                vitalsDataModel.setSelected(false);
            }
        }
        // Counts the entries before the first match; with no match, clickedPosition ends equal to
        // the list size.
        for (VitalsDataModel vitalsDataModel : vitalList) {
            if (key.equalsIgnoreCase(vitalsDataModel.getVital())) {
                break;
            }
            clickedPosition++;
        }
        // The adapter receives the listener set so far; a later setOnItemClickListener call does
        // not reach it.
        VitalTabsAdapter adapter = new VitalTabsAdapter(ctx, vitalList, key, onItemClick,recyclerview);
        recyclerview.setLayoutManager(
                new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.scrollToPosition(clickedPosition);
        recyclerview.setAdapter(adapter);
    }
}
