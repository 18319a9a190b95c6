package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Phone screen for setting up a conference (extras are passed on as the fragment's arguments).
 */
public class SetupConferenceFragmentActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.conference));
        if (savedInstanceState == null) {
            SetupConferenceFragment fragment = new SetupConferenceFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }
    }
}
