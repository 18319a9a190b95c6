package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.tablet.NearMeTabletFragment;

/**
 * "Near me" on phones: the same screen the tablet shows in its detail pane.
 */
public class NearMeFragmentActivity extends CommunityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new NearMeTabletFragment(), R.string.near_me);
    }
}
