/*
 * Hosts the live-help content fragment in the live_help_content container of its own layout.
 */
package com.prinevio.ichframework.livehelp.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContentTabletFragment;

/**
 * Live help's content in its module: the contacts and recents tabs with the online state.
 */
public class LiveHelpFragment extends Fragment {

    public static final String TAG = "LiveHelpFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_fragment, container, false);
        // On recreation the fragment manager's restored child is kept rather than replaced by a
        // new one.
        if (getChildFragmentManager().findFragmentById(R.id.live_help_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.live_help_content, new LiveHelpContentTabletFragment()).commit();
        }
        return view;
    }
}
