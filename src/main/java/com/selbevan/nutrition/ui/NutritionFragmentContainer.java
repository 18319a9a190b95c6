/*
 * Shows one day's nutrition entries. onActivityCreated asks for today through loadDay, which
 * writes the date into the date view and sends a GET carrying the session token. dayCallback later
 * rebuilds the row list from the answer. Both steps share the three views found in onCreateView,
 * so loadDay must not run before the view exists. Each answer replaces the rows shown before it,
 * and the empty view appears whenever no row was added.
 */
package com.selbevan.nutrition.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The nutrition module (drawer id 112): under the module's title, what the patient ate and drank
 * on a day, as the server lists it. The day's answer is kept offline by its date
 * (db.table.NutritionDataByDate), so the last loaded days show without a network.
 */
public class NutritionFragmentContainer extends ModuleContainer {
    private static final String TAG = "NutritionFragmentContainer";

    private TextView mDateView;
    private TextView mEmptyView;
    private LinearLayout mListLayout;

    /**
     * The three views are kept in fields because dayCallback fills them after the request returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nutrition_fragment_container, container, false);
        mDateView = view.findViewById(R.id.nutrition_date);
        mEmptyView = view.findViewById(R.id.nutrition_empty);
        mListLayout = view.findViewById(R.id.nutrition_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(0, getNutritionTitle(getActivity()), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Today is loaded once the activity exists, since loadDay needs it for strings, the
        // session token and the web service.
        loadDay(Utils.getTodayDate());
    }

    /**
     * Loads one day, yyyy-MM-dd (the route's last segment, which the offline copy is kept by).
     */
    private void loadDay(String date) {
        // The date is shown before the answer arrives, and the log line reads it back when the
        // answer holds no entries.
        mDateView.setText(date);
        ArrayList<WebServiceV2.HeaderValue> values = new ArrayList<>();
        // The session token goes as a header named by the sessionToken_tag string.
        values.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(getActivity())));
        // The date fills the route format, and the answer goes to dayCallback.
        new WebServiceV2(getActivity()).runThread(true, WebServiceV2.HTTPMethod.GET, dayCallback,
                String.format(getString(R.string.nutrition_by_date_route), date), null, values, getActivity());
    }

    /**
     * {"success":1,"message":[{"title":…,"value":…},…]}; anything else shows the day as empty.
     */
    private final WebServiceV2.WebServiceCallback dayCallback = response -> {
        // An answer arriving after the fragment was removed is dropped before any view or
        // getActivity use.
        if (!isAdded()) return;
        // Old rows are removed first, so each answer replaces the previous list instead of adding
        // to it.
        mListLayout.removeAllViews();
        // Null when the response is null, when success is not 1, or when message is missing or not
        // an array.
        JSONArray entries = response == null || response.optInt(Constants.SUCCESS_KEY) != 1
                ? null : response.optJSONArray(Constants.MESSAGE_KEY);
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                // Entries that are not objects are skipped, so the row count can be lower than the
                // array length.
                if (entry == null) continue;
                TextView row = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.nutrition_entry_row, mListLayout, false);
                // Missing keys read as empty strings: {"title":"Water","value":"2 cups"} shows
                // "Water: 2 cups", and an entry with neither key shows ": ".
                row.setText(entry.optString("title") + ": " + entry.optString("value"));
                mListLayout.addView(row);
            }
        } else {
            LogUtils.LOGD(TAG, "no nutrition for " + mDateView.getText());
        }
        // The choice rests on the rows actually added, so an empty array, or one holding only
        // skipped entries, also shows the empty view.
        mEmptyView.setVisibility(mListLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    };
}
