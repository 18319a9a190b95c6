/*
 * Lets the user pick a reply template and returns it to the calling activity. It reuses the
 * participants layout for its list and empty text and loads the templates through
 * InboxHelper.getTemplates. A tap sets RESULT_OK with the chosen MsgTemplate in the extra
 * msg_template and finishes.
 */
package com.prinevio.ichframework.inbox.views.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

/**
 * Lists the reply templates; the one tapped returns as the result (extra msg_template).
 */
public class MsgChatTemplateActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.msg_templates));
        ViewGroup container = findViewById(R.id.base_fragment_container);
        // The participants layout is reused, so its list and empty view ids serve the templates.
        View content = LayoutInflater.from(this).inflate(R.layout.inbox_participants_layout, container, false);
        container.addView(content);
        final ListView listView = content.findViewById(R.id.participants_list);
        final TextView emptyView = content.findViewById(R.id.participants_empty);
        InboxHelper.getInboxHelperInstance(this).getTemplates(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (isFinishing()) return;
                final ArrayList<MsgTemplate> templates = (ArrayList<MsgTemplate>) response;
                ArrayList<String> titles = new ArrayList<>();
                // Titles are added in template order, so the tapped position indexes straight into
                // templates.
                for (MsgTemplate template : templates) titles.add(template.getTitle());
                listView.setAdapter(new ArrayAdapter<>(MsgChatTemplateActivity.this, android.R.layout.simple_list_item_1, titles));
                // The tap handler is set only once the templates have loaded, so the list has
                // nothing to tap before that.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    Intent data = new Intent();
                    // MsgTemplate is Serializable, so the whole object travels in the result.
                    data.putExtra("msg_template", templates.get(position));
                    // Leaving with Back sets no result, so the caller gets RESULT_CANCELED.
                    setResult(RESULT_OK, data);
                    finish();
                });
                emptyView.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                // On error the message replaces the empty view's text, and the list stays empty.
                emptyView.setText(message);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
