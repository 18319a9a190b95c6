package com.prinevio.ichframework.support;

import androidx.fragment.app.Fragment;

/**
 * The support home on a phone, opened from the support menu.
 */
public class SupportMainActivity extends SupportHostActivity {

    @Override
    protected Fragment newFragment() {
        return new SupportMainFragment();
    }
}
