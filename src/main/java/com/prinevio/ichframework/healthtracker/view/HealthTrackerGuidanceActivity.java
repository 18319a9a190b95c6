/*
 * Shows HealthTrackerGuidanceFragment in a dialog-styled toolbar activity, passing on the history
 * entry chosen by the caller when one is given, and sets the guidance title on every resume.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerGuidanceFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class HealthTrackerGuidanceActivity extends BaseToolBarActivity {

    public HealthTrackerGuidanceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog setup runs before super.onCreate, while setRightToDialog and the fragment are
        // added after it; touches outside the dialog do not close it.
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addHTGuidanceFragment();

    }

    private void addHTGuidanceFragment() {
        HealthTrackerGuidanceFragment fragment = new HealthTrackerGuidanceFragment();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("historyId")) {
            // Both keys are copied only when historyId is present; historyDate is forwarded even
            // if absent, arriving as null.
            Bundle bundle = new Bundle();
            bundle.putString("historyId", getIntent().getExtras().getString("historyId"));
            bundle.putString("historyDate", getIntent().getExtras().getString("historyDate"));
            fragment.setArguments(bundle);
        }
        addFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String title = getString(R.string.guidance);
        setToolbarTitle(title);
    }

}
