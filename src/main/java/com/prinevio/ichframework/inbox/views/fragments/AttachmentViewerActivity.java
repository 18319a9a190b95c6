package com.prinevio.ichframework.inbox.views.fragments;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Lists a message's attachments (extra "attachment"); the changed list returns as the result
 * (code 1000, extra "list").
 */
public class AttachmentViewerActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.inbox_theme_color);
        setToolbarTitle(getString(R.string.attachments));
        if (savedInstanceState == null) {
            addFragment(new AttachmentViewerActivityFragment());
        }
    }
}
