/*
 * Inflates a container and puts a SetupConferenceFragment in it as a child, passing on this
 * dialog's own arguments. The dismiss listener is called after the base class has handled the
 * dismissal.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

/**
 * Tablet dialog for setting up a conference; tells its listener when it closes.
 */
public class SetupConferenceDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void onDialogDissmiss();
    }

    private OnDismissListener mListener;

    public void setOnDismissListner(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_conf_dialog_layout, container, false);
        // Skipped when the child already exists, for example after it was restored on rotation, so
        // a second copy isn't stacked.
        if (getChildFragmentManager().findFragmentById(R.id.setup_conf_container) == null) {
            SetupConferenceFragment fragment = new SetupConferenceFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.setup_conf_container, fragment).commit();
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by the user or by code; with no listener set nothing
        // more happens.
        if (mListener != null) mListener.onDialogDissmiss();
    }
}
