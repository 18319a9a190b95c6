/*
 * Shows one folder's resources in a horizontal list. onCreate builds the view and titles the
 * screen after the last entry of the folder path. It then sends a GET for the folder's items, with
 * the session token as a header. The response reaches showItems, which reads message.resources
 * into BaseResourceModel objects and shows them as cards, or shows the empty text when there are
 * none.
 */
package com.prinevio.ichframework.resource.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.healthtracker.view.adapter.RecommendedResourceAdapter;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.BaseFrameworkActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of recommended resources (extras "id" and "titleList", the folder path): its items as
 * resource cards, opened as on the guidance pages.
 */
public class SafePassResourceActivity extends BaseFrameworkActivity {

    private RecyclerView mList;
    private View mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(R.layout.guided_guidance_view, null);
        mList = content.findViewById(R.id.guidance_recycler_view);
        mEmpty = content.findViewById(R.id.noDataTextView);
        // The layout manager is set here, before showItems supplies the adapter, so the list can
        // lay out its rows when they arrive.
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        setContentView(content);
        ArrayList<String> titles = getIntent().getStringArrayListExtra("titleList");
        if (titles != null && !titles.isEmpty()) {
            // The last entry of the path becomes the title; a missing or empty list keeps the
            // default title.
            setTitle(titles.get(titles.size() - 1));
        }
        ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
        headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag),
                UserPreference.getUserData(this).getSessionToken()));
        new WebServiceV2(this).runThread(true, WebServiceV2.HTTPMethod.GET, this::showItems,
                "v2/resources?resourceItem=" + getIntent().getStringExtra("id"), null, headers);
    }

    private void showItems(JSONObject response) {
        JSONObject message = response == null ? null : response.optJSONObject("message");
        JSONArray items = message == null ? null : message.optJSONArray("resources");
        // A missing response, message or resources array each lead to an empty list, so the empty
        // text is shown rather than the code failing on null.
        List<BaseResourceModel> resources = items == null ? new ArrayList<>()
                : new Gson().fromJson(items.toString(), new TypeToken<List<BaseResourceModel>>() {
                }.getType());
        mEmpty.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
        mList.setAdapter(new RecommendedResourceAdapter(this, resources));
    }
}
