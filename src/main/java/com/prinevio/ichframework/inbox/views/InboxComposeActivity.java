/*
 * Hosts InboxComposeFragment under a toolbar whose title depends on the msg_data extra, and passes
 * the toolbar's send item to the fragment.
 */
package com.prinevio.ichframework.inbox.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.views.fragments.InboxComposeFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.HashMap;

/**
 * Hosts the compose screen (new message, alert reply, forward). The fragment reads the extras
 * subject, livehelp_contact and msg_data; the toolbar's send item sends.
 */
public class InboxComposeActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.inbox_theme_color);
        HashMap<?, ?> msgData = (HashMap<?, ?>) getIntent().getSerializableExtra("msg_data");
        Object action = msgData == null ? null : msgData.get("action");
        // The action is lower-cased and matched by prefix, so "Forward" or "FORWARD_ALL" both give
        // the forward title. A missing map or action gives the compose title.
        boolean forward = action != null && action.toString().toLowerCase().startsWith("forward");
        setToolbarTitle(getString(forward ? R.string.inbox_forward_title : R.string.inbox_compose_title));
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(new InboxComposeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_compose_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
            // The container may hold another fragment or none; the send item is consumed either
            // way.
            if (fragment instanceof InboxComposeFragment) {
                ((InboxComposeFragment) fragment).onRightActionClickListener();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
