/*
 * Hosts MyProfileFragment under the shared top bar, titled with the "me" string. showFragment adds
 * it only on first creation, so a recreated activity keeps the restored fragment.
 */
package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.MyProfileFragment;

/**
 * The user's community profile ("Me") on phones.
 */
public class MyProfileActivity extends CommunityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new MyProfileFragment(), R.string.me);
    }
}
