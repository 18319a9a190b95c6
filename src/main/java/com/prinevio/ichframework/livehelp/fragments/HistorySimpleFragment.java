/*
 * Shows the call log from RestcommService with its last entry at the top and rebuilds the list on
 * every resume. Each log entry is read as a string array of name, address, call type and time.
 * Rows show the name, type and time, and a tap passes all four values to the listener set by the
 * host.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.restcomm.RestcommService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recent calls, newest first. A tap hands the call to the listener (name, address, type, time).
 */
public class HistorySimpleFragment extends Fragment {

    public interface OnHistoryItemClickListner {
        void onHistoryItemClicked(String name, String address, String callType, String time);
    }

    private OnHistoryItemClickListner mListener;
    private ListView mList;
    private TextView mEmpty;

    public void setOnHistoryItemClickListner(OnHistoryItemClickListner listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        mList = view.findViewById(R.id.live_help_list);
        mEmpty = view.findViewById(R.id.live_help_list_empty);
        mEmpty.setText(R.string.live_help_no_recents);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final ArrayList<String[]> calls = RestcommService.getCallLog();
        // Reversing puts the log's last entry first, which is the newest only if the log is kept
        // oldest first.
        Collections.reverse(calls);
        ArrayList<String> rows = new ArrayList<>();
        // Every entry needs at least four elements. call[1], the address, is not shown but still
        // reaches the listener.
        for (String[] call : calls) rows.add(call[0] + " · " + call[2] + " · " + call[3]);
        mList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // The lambda holds this resume's list, so positions match the rows just set.
        mList.setOnItemClickListener((parent, v, position, id) -> {
            String[] call = calls.get(position);
            // Without a listener a tap does nothing.
            if (mListener != null) mListener.onHistoryItemClicked(call[0], call[1], call[2], call[3]);
        });
        mEmpty.setVisibility(calls.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
