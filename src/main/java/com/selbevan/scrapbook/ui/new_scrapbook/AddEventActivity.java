package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;

/**
 * The entry form as a screen of its own (a new entry); it closes once the entry is saved.
 */
public class AddEventActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.scrapbook_new_entry));
        if (savedInstanceState == null)
            addFragment(AddEventFragment.newInstance(null));
    }
}
