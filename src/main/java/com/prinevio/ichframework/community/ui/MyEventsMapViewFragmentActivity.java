/*
 * Lists event titles with their joined addresses, and a tap opens a geo search for that row's
 * address. The event passed as "event" comes first, followed by the rest of "events" without
 * repeating it. Two parallel lists hold the row text and the bare address at the same index. A
 * tap's position therefore picks its address directly.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.model.CommunityEvent;

import java.util.ArrayList;

/**
 * Where the events take place: the chosen event first, then the others; a tap hands the address
 * to the device's maps app (this app draws no map).
 */
public class MyEventsMapViewFragmentActivity extends CommunityBaseActivity {

    private static final String EXTRA_EVENTS = "events";
    private static final String EXTRA_EVENT = "event";

    /**
     * Either argument may be null, since onCreate handles both a missing list and a missing chosen
     * event.
     */
    public static Intent newIntent(Activity activity, ArrayList<CommunityEvent> events, CommunityEvent event) {
        Intent intent = new Intent(activity, MyEventsMapViewFragmentActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_EVENTS, events);
        intent.putExtra(EXTRA_EVENT, event);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_list_activity);
        setHeaderColor(findViewById(R.id.topBarRelativeLayout));
        ((TextView) findViewById(R.id.titleTextView)).setText(R.string.event_locations);
        findViewById(R.id.backButton).setOnClickListener(v -> finish());

        CommunityEvent chosen = getIntent().getParcelableExtra(EXTRA_EVENT);
        ArrayList<CommunityEvent> events = getIntent().getParcelableArrayListExtra(EXTRA_EVENTS);
        final ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        if (chosen != null) {
            addresses.add(address(chosen));
            rows.add(chosen.getTitle() + "\n" + address(chosen));
        }
        // A null events extra is treated as an empty list.
        for (int i = 0; events != null && i < events.size(); i++) {
            CommunityEvent e = events.get(i);
            // The match is done on text: the list event's id goes through String.valueOf and is
            // compared with the chosen event's getId. An event matching the chosen one is skipped
            // so it is not listed twice.
            if (chosen == null || !String.valueOf(e.getId()).equals(chosen.getId())) {
                addresses.add(address(e));
                rows.add(e.getTitle() + "\n" + address(e));
            }
        }
        ListView listView = findViewById(R.id.communities_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Uri.encode escapes spaces and commas, so "1 Main St, NY" is sent as
        // "1%20Main%20St%2C%20NY" after "geo:0,0?q=".
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(addresses.get(position))))));
    }

    /**
     * Joins the non-empty parts in order with ", ". For example, "1 Main St", an empty address2,
     * "NY" and "10001" give "1 Main St, NY, 10001". When every part is null or empty the result is
     * "".
     */
    private static String address(CommunityEvent e) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{e.getAddress1(), e.getAddress2(), e.getState(), e.getZip()}) {
            if (part != null && !part.isEmpty()) {
                sb.append(sb.length() > 0 ? ", " : "").append(part);
            }
        }
        return sb.toString();
    }
}
