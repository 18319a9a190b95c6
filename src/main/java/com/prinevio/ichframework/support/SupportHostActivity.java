package com.prinevio.ichframework.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.view.MsgSubmitRequestActivity;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * A support screen showing one fragment under the title of the extra EXTRA_TITLE_KEY (a dialog
 * on the right of a tablet).
 */
public abstract class SupportHostActivity extends BaseToolBarActivity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setColor(R.color.color_support_theme);
        setToolbarTitle(getIntent().getStringExtra(MsgSubmitRequestActivity.EXTRA_TITLE_KEY));
        if (savedInstanceState == null)
            addFragment(newFragment());
    }
}
