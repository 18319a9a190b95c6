/*
 * Reads the user's module map and, for each TILES entry whose key is in it, adds a full-width
 * FrameLayout to the tile row. The slot gets the module id as its view id and holds a health
 * tracker tile fragment, and all of these are added in one child transaction. The tiles follow the
 * table's order, not the map's.
 */
package com.selbevan.home.ui.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.selbevan.dashboard.ui.view.tablet.DashboardHealthTrackerViewFragment;
import com.selbevan.patientapp.R;

import java.util.HashMap;

/**
 * The tablet dashboard's module tiles: one DashboardHealthTrackerViewFragment ("moduleTag") for
 * each module the user has, in the dashboard's order.
 */
public class DashboardDynamicsPlaceHolderFragment extends Fragment {

    /** Module ids (the tiles' tags) and the module keys they stand for. */
    private static final Object[][] TILES = {
            {101, "healthcheck"}, {100, "vitals"}, {102, "mymedication"}, {99, "carePlan"},
            {113, "inbox"}, {105, "calendar"}, {104, "education"}, {111, "medicaldiary"},
            {112, "nutrition"}, {122, "community"}, {120, "diary"}, {124, "video"},
            {126, "profile"}, {107, "support"}, {106, "settings"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_tiles_fragment, container, false);
        addTiles((LinearLayout) view.findViewById(R.id.dashboard_tiles));
        return view;
    }

    private void addTiles(LinearLayout tiles) {
        HashMap<String, Modules> modules = UserPreference.getUserData(getActivity()).getModulesHashMap();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Object[] tile : TILES) {
            // With no module map, nothing is added and an empty transaction is committed.
            if (modules == null || !modules.containsKey((String) tile[1])) continue;
            FrameLayout slot = new FrameLayout(tiles.getContext());
            // The module id doubles as the slot's view id, and that id is how the child fragment
            // is placed and found again.
            slot.setId((Integer) tile[0]);
            tiles.addView(slot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // After a restore, the child fragment manager already holds a tile for this id, so
            // only the empty slot is recreated. The kept fragment attaches to it, and no second
            // copy is added.
            if (getChildFragmentManager().findFragmentById(slot.getId()) != null) continue;
            DashboardHealthTrackerViewFragment fragment = new DashboardHealthTrackerViewFragment();
            Bundle args = new Bundle();
            args.putInt("moduleTag", (Integer) tile[0]);
            fragment.setArguments(args);
            transaction.add(slot.getId(), fragment);
        }
        // A single commit adds all the new tiles together.
        transaction.commit();
    }
}
