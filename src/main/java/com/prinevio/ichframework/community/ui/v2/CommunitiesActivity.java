/*
 * Loads all communities from the service into a list. When one is tapped, it returns that
 * community's id and name to the caller as extras and finishes. mCommunities backs both the
 * adapter and the click handler, so list positions map directly to entries. Until the reply
 * arrives, the list has no adapter and shows nothing.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every community of the platform; the one tapped is returned as "comm_id" and "comm_name".
 */
public class CommunitiesActivity extends CommunityBaseActivity {

    private final ArrayList<Community> mCommunities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_list_activity);
        setHeaderColor(findViewById(R.id.topBarRelativeLayout));
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        final ListView listView = findViewById(R.id.communities_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes mCommunities, which the adapter wraps, so the tapped row and
            // the community always match.
            Community community = mCommunities.get(position);
            Intent data = new Intent();
            data.putExtra("comm_id", community.getId());
            data.putExtra("comm_name", community.getName());
            // RESULT_OK with the extras lets the caller read the choice in onActivityResult.
            // Leaving through the back button finishes without a result, which the caller sees as
            // cancelled.
            setResult(RESULT_OK, data);
            finish();
        });

        CommunityWebService service = CommunityWebService.getInstance(this);
        service.updateContext(this);
        service.getAllCommunities(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                JSONArray array = response.optJSONArray("message");
                // A missing "message" array leaves the list empty; the null check sits in the loop
                // condition.
                for (int i = 0; array != null && i < array.length(); i++) {
                    mCommunities.add(Community.parseCommunity(array.optJSONObject(i)));
                }
                // The ArrayAdapter shows each community's toString as its row text.
                listView.setAdapter(new ArrayAdapter<>(CommunitiesActivity.this,
                        android.R.layout.simple_list_item_1, mCommunities));
            }
        }, UserPreference.getUserData(this).getSessionToken());
    }
}
