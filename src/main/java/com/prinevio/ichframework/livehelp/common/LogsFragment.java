/*
 * Builds one text block from RestcommService's call log when its view is created, and shows it
 * with a close button that removes the fragment.
 */
package com.prinevio.ichframework.livehelp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.restcomm.RestcommService;

/**
 * The debug menu's call log: the live-help calls of this session, newest last.
 */
public class LogsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_logs_fragment, container, false);
        TextView logs = view.findViewById(R.id.live_help_logs);
        StringBuilder sb = new StringBuilder();
        for (String[] entry : RestcommService.getCallLog()) {
            // The text is built only here, so calls logged after the view exists appear only when
            // the view is created again.
            sb.append(entry[3]).append("  ").append(entry[0]).append(" (").append(entry[2]).append(")\n");
        }
        logs.setText(sb.toString());
        view.findViewById(R.id.live_help_logs_close).setOnClickListener(v -> CloseLogsFragment());
        return view;
    }

    public void CloseLogsFragment() {
        if (isAdded()) {
            // isAdded stops removal from a detached fragment; commitAllowingStateLoss lets the
            // close go through even after the activity has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
