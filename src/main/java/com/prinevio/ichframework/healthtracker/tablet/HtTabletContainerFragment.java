/*
 * Tablet host that puts HealthTrackerMainFragment into the module_frag pane of its layout.
 */
package com.prinevio.ichframework.healthtracker.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

/**
 * The health tracker on a tablet: the daily dashboard in the module's pane.
 */
public class HtTabletContainerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_container, container, false);
        // The child manager restores the dashboard after recreation, so it is added only the first
        // time.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.module_frag, new HealthTrackerMainFragment()).commit();
        }
        return view;
    }
}
