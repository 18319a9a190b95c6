/*
 * Inflates the participants layout into the base container and fills it from
 * InboxHelper.getParticipants for the msg_id extra, showing the list through
 * MsgParticipantsAdapter. An error replaces the list with its message in the empty view.
 */
package com.prinevio.ichframework.inbox.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.views.adapter.MsgParticipantsAdapter;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

/**
 * The people of a thread (extras msg_id and subject), each with a call button.
 */
public class MsgParticipantsActivity extends BaseToolBarActivity {

    private ListView mListView;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.inbox_theme_color);
        setToolbarTitle(getString(R.string.participants));
        ViewGroup container = findViewById(R.id.base_fragment_container);
        View content = LayoutInflater.from(this).inflate(R.layout.inbox_participants_layout, container, false);
        // The content goes straight into the base container, with no fragment in between.
        container.addView(content);
        mListView = content.findViewById(R.id.participants_list);
        mEmptyView = content.findViewById(R.id.participants_empty);
        String msgId = getIntent().getStringExtra("msg_id");
        InboxHelper.getInboxHelperInstance(this).getParticipants(msgId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                // The reply can arrive after the user has left the screen, so the views are not
                // updated then.
                if (isFinishing()) return;
                ArrayList<Participant> participants = (ArrayList<Participant>) response;
                MsgParticipantsAdapter adapter = new MsgParticipantsAdapter(MsgParticipantsActivity.this, participants);
                mListView.setAdapter(adapter);
                // The empty view follows the adapter's count, so a list with no participants shows
                // it.
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                // The server's error text is shown in the empty view in place of its usual text.
                mEmptyView.setText(message);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
