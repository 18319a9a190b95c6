package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.medicalsummary.fragment.CDRImagesFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows a call's images full screen, one page each (CDRImagesFragment.images); the title tells
 * which page of how many is shown.
 */
public class CDRImageFragmentActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new CDRImagesFragment());
    }

    public void udpateTitle(String title) {
        setToolbarTitle(title);
    }
}
