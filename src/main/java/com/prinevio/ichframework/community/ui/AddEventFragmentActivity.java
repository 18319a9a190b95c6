/*
 * Hosts the add/edit event fragment in a plain container and passes the launching intent's extras
 * through as the fragment's arguments.
 */
package com.prinevio.ichframework.community.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;

/**
 * The event form on phones; "event_to_edit" in the extras opens an event for editing.
 */
public class AddEventFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_dialog_container);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and replacing it again would discard that fragment's
        // state.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.community_fragment_container, AddEditEventFragment.newInstance(args))
                    .commit();
        }
    }
}
