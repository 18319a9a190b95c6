/*
 * Shows one thread in InboxMessageThreadFragment, titled from msg_subject, and opens
 * MsgParticipantsActivity from the toolbar menu with the thread's id and subject.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Phone screen of one thread. The fragment reads the extras msg_id, from, msg_subject and msg_read;
 * the toolbar menu lists the thread's participants.
 */
public class InboxMessageThreadActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.inbox_theme_color);
        String subject = getIntent().getStringExtra("msg_subject");
        // With no msg_subject extra the title falls back to the generic inbox title.
        setToolbarTitle(subject == null ? getString(R.string.inbox_title) : subject);
        // Only on first creation, because after recreation the restored fragment is already there.
        if (savedInstanceState == null) {
            addFragment(new InboxMessageThreadFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_thread_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_participants) {
            Intent intent = new Intent(this, MsgParticipantsActivity.class);
            // The same msg_id extra is passed on, and msg_subject is passed under the key
            // "subject".
            intent.putExtra("msg_id", getIntent().getStringExtra("msg_id"));
            intent.putExtra("subject", getIntent().getStringExtra("msg_subject"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
