package com.selbevan.timeline;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.views.TimelineMainFragment;

/**
 * The timeline on its own screen, under the toolbar (the phone dashboard's timeline button).
 */
public class TimelineMainActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.timeline_title));
        addFragment(new TimelineMainFragment());
    }
}
