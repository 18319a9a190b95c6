/*
 * A dialog that hosts CommunitiesTokenizerFragment inside its own container layout and is created
 * through newInstance.
 */
package com.prinevio.ichframework.community.ui.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;

/**
 * The community picker on tablets, as a dialog over the post form. The form dismisses it when the
 * picker reports.
 */
public class CommunitiesTokenizerDialogFragment extends DialogFragment {

    public static CommunitiesTokenizerDialogFragment newInstance() {
        return new CommunitiesTokenizerDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_dialog_container, container, false);
        // Added only on first creation. After recreation the child fragment manager restores the
        // picker, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.community_fragment_container, new CommunitiesTokenizerFragment())
                    .commit();
        }
        return view;
    }
}
