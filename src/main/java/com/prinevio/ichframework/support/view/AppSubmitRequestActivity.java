package com.prinevio.ichframework.support.view;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.support.SupportHostActivity;

/**
 * A technical support request (subject, description and attachments).
 */
public class AppSubmitRequestActivity extends SupportHostActivity {

    @Override
    protected Fragment newFragment() {
        return new AppSubmitRequestFragment();
    }
}
