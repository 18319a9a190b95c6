package com.prinevio.ichframework.support.view;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.support.SupportHostActivity;

/**
 * Feedback on the app ("rate the app"), sent as a support ticket.
 */
public class FeedbackActivity extends SupportHostActivity {

    @Override
    protected Fragment newFragment() {
        return new FeedbackFragment();
    }
}
