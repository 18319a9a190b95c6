/*
 * Phone host that shows GuidedImageDetailFragment with the intent's "urls" extra.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows an image question's pictures at full size (extra "urls").
 */
public class GuidedImageQuestionDetailActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; afterwards the restored fragment is reused.
        if (savedInstanceState == null) {
            addFragment(GuidedImageDetailFragment.newInstance(getIntent().getStringArrayListExtra("urls")));
        }
    }
}
