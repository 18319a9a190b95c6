/*
 * Hosts HealthTrackerNotesFragment in a dialog-styled toolbar activity, following the same
 * onCreate order as the other health tracker activities, and resets the toolbar title to the notes
 * string in every onResume.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class HealthTrackerNotesActivity extends BaseToolBarActivity {

    private HealthTrackerNotesFragment notesFragment = null;

    public HealthTrackerNotesActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addNotesFragment();
    }

    private void addNotesFragment() {
        // The fragment is created once per activity instance and reused if this runs again.
        if (notesFragment == null) {
            notesFragment = new HealthTrackerNotesFragment();
        }
        addFragment(notesFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String title = getString(R.string.notes);
        setToolbarTitle(title);
    }
}
