package com.prinevio.ichframework.support;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * The support home on a phone, opened from the support menu.
 */
public class SupportMainActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setColor(R.color.color_support_theme);
        setToolbarTitle(getIntent().getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT));
        if (savedInstanceState == null)
            addFragment(new SupportMainFragment());
    }
}
