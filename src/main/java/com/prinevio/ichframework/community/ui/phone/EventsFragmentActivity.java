/*
 * Hosts EventsMainFragment under the shared top bar, titled with the events string. showFragment
 * adds it only on first creation, so a recreated activity keeps the restored fragment.
 */
package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.v2.EventsMainFragment;

/**
 * The community events on phones.
 */
public class EventsFragmentActivity extends CommunityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new EventsMainFragment(), R.string.events);
    }
}
