/*
 * Shows the shared list layout with only its empty-state text, always visible, saying there are no
 * invites; the list is never filled.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * The pending call invites page (the third tab outside debug builds).
 */
public class LiveHelpInviteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        TextView empty = view.findViewById(R.id.live_help_list_empty);
        empty.setText(R.string.live_help_no_invites);
        // Forced visible because no adapter is ever set.
        empty.setVisibility(View.VISIBLE);
        return view;
    }
}
