package com.prinevio.ichframework.support.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Feedback on the app ("rate the app"), sent as a support ticket, titled by the extra EXTRA_TITLE_KEY.
 */
public class FeedbackActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setColor(R.color.color_support_theme);
        setToolbarTitle(getIntent().getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT));
        if (savedInstanceState == null)
            addFragment(new FeedbackFragment());
    }
}
