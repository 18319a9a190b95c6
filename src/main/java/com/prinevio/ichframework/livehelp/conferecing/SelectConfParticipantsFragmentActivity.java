/*
 * Hosts the participant picker full screen: setShowsDialog(false) puts the fragment inside the
 * activity instead of a dialog, so Done finishes this activity. The fragment is added only on
 * first creation; after recreation the restored one stays.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Phone screen for choosing conference participants.
 */
public class SelectConfParticipantsFragmentActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.add_participants));
        if (savedInstanceState == null) {
            SelectConfParticipantsDialogFragment fragment = new SelectConfParticipantsDialogFragment();
            fragment.setShowsDialog(false);
            addFragment(fragment);
        }
    }
}
