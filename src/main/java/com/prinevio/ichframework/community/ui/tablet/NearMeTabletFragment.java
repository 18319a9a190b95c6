/*
 * Lists nearby places of one type, chosen with a button on NearmeOptionsView. Each button calls
 * load with its type string. load reads the stored coordinates, asks the service for places, and
 * turns each place into a name line and a formatted detail line. show then puts the rows in the
 * list, with an empty-state message when there are none. Without stored coordinates, no request is
 * made and the message says so.
 */
package com.prinevio.ichframework.community.ui.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.NearmeOptionsView;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Near me": the pharmacies, hospitals or cancer centres (the last only for patients with
 * cancer, see NearmeOptionsView) nearest the location the community home stored.
 */
public class NearMeTabletFragment extends Fragment {

    private ListView mListView;
    private TextView mEmptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_community_nearme, container, false);
        mListView = view.findViewById(R.id.nearme_list);
        mEmptyTextView = view.findViewById(R.id.nearme_empty);
        NearmeOptionsView options = view.findViewById(R.id.nearme_options);
        // Each type string is the value load sends to the service for that button.
        bind(options.pharmaButton, "pharmacy");
        bind(options.hospitalsButton, "hospital");
        bind(options.oncologyButton, "oncology");
        return view;
    }

    private void bind(Button button, final String type) {
        // A null button is skipped instead of failing, so that type simply cannot be requested.
        if (button != null) {
            button.setOnClickListener(v -> load(type));
        }
    }

    private void load(String type) {
        String lat = MyCommunityUtils.getFromSharedPref(getActivity(), "lat");
        String lng = MyCommunityUtils.getFromSharedPref(getActivity(), "long");
        // Both coordinates must be stored before a request is made.
        if (lat == null || lng == null) {
            // An empty row list makes show display the no-location text in place of results.
            show(new ArrayList<Map<String, String>>(), getString(R.string.nearme_no_location));
            return;
        }
        CommunityWebService service = CommunityWebService.getInstance(getActivity());
        service.updateContext(getActivity());
        service.getNearMe(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // Replies that arrive after the fragment has detached are dropped, because
                // getString and the views need an attached fragment.
                if (!isAdded()) return;
                List<Map<String, String>> rows = new ArrayList<>();
                // A reply with no "message" array leaves the rows empty, so the nothing-found text
                // shows.
                JSONArray places = response.optJSONArray("message");
                if (places != null) {
                    for (int i = 0; i < places.length(); i++) {
                        // Each place gives a name row and a detail line built from its address,
                        // phone and distance; optString turns any missing key into an empty
                        // string.
                        JSONObject place = places.optJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("name", place.optString("name"));
                        row.put("detail", getString(R.string.nearme_place_detail, place.optString("address"),
                                place.optString("phone"), place.optString("distance")));
                        rows.add(row);
                    }
                }
                show(rows, getString(R.string.nearme_nothing_found));
            }
        }, UserPreference.getUserData(getActivity()).getSessionToken(), type, lat, lng);
    }

    private void show(List<Map<String, String>> rows, String emptyText) {
        // A new adapter each time replaces any rows from the previously requested type.
        mListView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        mEmptyTextView.setText(emptyText);
        // The empty text is visible only when there are no rows.
        mEmptyTextView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
