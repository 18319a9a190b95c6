/*
 * Phone host for HealthTrackerQueDetailsFragment; the fragment's arguments are a copy of the
 * intent extras. The toolbar title is set on each resume.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerQueDetailsFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hosts one question set's questions (phone): the extras selected_que_list, list_index and
 * selected_que_type become the fragment's arguments.
 */
public class HealthTrackerQueDetailsActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            HealthTrackerQueDetailsFragment fragment = new HealthTrackerQueDetailsFragment();
            // The copy keeps the fragment's arguments apart from the intent's bundle. When there
            // are no extras, the fragment gets an empty bundle so it never sees null.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            addFragment(fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it shows again after returning from another screen.
        setToolbarTitle(getString(R.string.questions));
    }
}
