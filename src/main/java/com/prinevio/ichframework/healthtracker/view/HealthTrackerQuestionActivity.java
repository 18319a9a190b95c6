/*
 * Phone host that adds AskQuestionFragment once and titles the toolbar on each resume.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hosts the ask-a-question page on a phone.
 */
public class HealthTrackerQuestionActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the restored fragment is already in place.
        if (savedInstanceState == null) {
            addFragment(new AskQuestionFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume.
        setToolbarTitle(getString(R.string.questions));
    }
}
