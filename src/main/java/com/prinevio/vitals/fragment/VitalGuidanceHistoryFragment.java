/*
 * Loads the guidance history each time the view is created, with a progress view showing while the
 * request runs. The callback parses the message array with Gson into VitalGuidanceHistoryModel
 * rows, or sets an error text on failure. Either way it then installs a new adapter.
 */
package com.prinevio.vitals.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.adapter.VitalGuidanceHistoryAdapter;
import com.prinevio.vitals.model.VitalGuidanceHistoryModel;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The vitals module's guidance history tab: the readings that got guidance, newest first; a row
 * opens its guidance.
 */
public class VitalGuidanceHistoryFragment extends Fragment {

    public static final String TAG = VitalGuidanceHistoryFragment.class.getSimpleName();

    private RecyclerView mList;
    private TextView mNoData;
    private View mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_guidance_history_fragment, container, false);
        mList = view.findViewById(R.id.vitalGuidanceHistoryRecyclerView);
        mNoData = view.findViewById(R.id.vitalGuidanceHistoryNoData);
        mProgress = view.findViewById(R.id.vitalGuidanceHistoryProgress);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fetch runs on every view creation, so returning to the tab after its view was
        // destroyed loads the list again.
        getHistory();
        return view;
    }

    private void getHistory() {
        mProgress.setVisibility(View.VISIBLE);
        new VitalsWebservice2(getActivity()).getGuidanceHistory(false, historyCallback);
    }

    private final WebServiceV2.WebServiceCallback historyCallback = response -> {
        // The answer can arrive after the fragment is detached, when its activity is gone, so the
        // response is dropped.
        if (!isAdded()) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        ArrayList<VitalGuidanceHistoryModel> history = new ArrayList<>();
        // Anything other than success 1 with a message array counts as failure, and that includes
        // a null response.
        JSONArray message = response != null && response.optInt("success") == 1 ? response.optJSONArray("message") : null;
        if (message != null) {
            history = new Gson().fromJson(message.toString(), new TypeToken<ArrayList<VitalGuidanceHistoryModel>>() {
            }.getType());
        } else {
            mNoData.setText(R.string.error_retrieving_data_try_again_);
        }
        // After a failure the list stays empty, so the error text is shown. A successful but empty
        // array shows the no-data view with its layout's own text.
        mNoData.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
        mList.setAdapter(new VitalGuidanceHistoryAdapter(getActivity(), history));
    };
}
