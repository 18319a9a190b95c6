/*
 * Shows HealthTrackerHistoryFragment in a dialog-styled toolbar activity that ignores outside
 * touches and retitles the toolbar with the history string on every resume.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerHistoryFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class HealthTrackerHistoryActivity extends BaseToolBarActivity {

    HealthTrackerHistoryFragment healthTrackerHistoryFragment = null;

    public HealthTrackerHistoryActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addHTHistoryFragment();

    }

    private void addHTHistoryFragment() {
        // The field starts null for each activity instance, so the first call creates the fragment
        // and any later call would re-add the same instance.
        if(healthTrackerHistoryFragment == null) {
            healthTrackerHistoryFragment = new HealthTrackerHistoryFragment();
        }
        addFragment(healthTrackerHistoryFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String title = getString(R.string.history);
        setToolbarTitle(title);
    }
}
