/*
 * Shows the ongoing call as a non-cancellable dialog and keeps the shown instance in a static
 * field so other code can reach or close it. show puts the caller's name and the video flag in the
 * arguments. onCreateView registers the instance, adds the camera preview and the conference
 * participants view, and wires the video toggle and hang-up. close clears the engine's participant
 * list and dismisses the dialog. onDestroy drops the static reference unless another instance has
 * replaced it.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.ConferenceParticipantsIncallLayout;
import com.prinevio.ichframework.livehelp.common.InCallCameraPreviewFragment;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.restcomm.RestcommIncallService;

/**
 * The screen of the call in progress: who is called, the state, the dialing view with the own
 * camera's preview in a video call (InCallCameraPreviewFragment), the people of a conference
 * (ConferenceParticipantsIncallLayout), the video switch and hang up.
 */
public class InCallFragment extends DialogFragment {

    /**
     * Set when a view is created; cleared by close or by this instance's onDestroy.
     */
    private static InCallFragment sInstance;
    /**
     * Selected means video is off.
     */
    public View video_on_off;
    private ConferenceParticipantsIncallLayout mParticipants;

    public static boolean isInstanciated() {
        return sInstance != null;
    }

    public static InCallFragment instance() {
        return sInstance;
    }

    public static void show(FragmentActivity activity, String name, boolean video) {
        InCallFragment fragment = new InCallFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putBoolean("video", video);
        fragment.setArguments(args);
        // Back and outside taps don't dismiss the dialog; only hang-up or close ends it.
        fragment.setCancelable(false);
        fragment.show(activity.getSupportFragmentManager(), "incall");
    }

    /**
     * The call has ended: the screen goes, and so do the people of a conference call.
     */
    public static void close() {
        ConferenceEngine.start().getCallParticipants().clear();
        // dismissAllowingStateLoss lets the end of a call close the dialog even after the activity
        // has saved its state.
        if (sInstance != null) sInstance.dismissAllowingStateLoss();
        sInstance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sInstance = this;
        View view = inflater.inflate(R.layout.live_help_in_call, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.in_call_name)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.in_call_status)).setText(R.string.live_help_connected);
        video_on_off = view.findViewById(R.id.in_call_video);
        // A video call starts unselected and an audio call starts selected.
        video_on_off.setSelected(!args.getBoolean("video"));
        // On recreation the restored preview is kept instead of adding a second one.
        if (getChildFragmentManager().findFragmentById(R.id.in_call_preview) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.in_call_preview,
                    new InCallCameraPreviewFragment(args.getBoolean("video")), InCallCameraPreviewFragment.TAG).commit();
        }
        mParticipants = view.findViewById(R.id.in_call_participants);
        mParticipants.show();
        video_on_off.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // Selecting the button turns video off in LinphoneManager; deselecting turns it on.
            LinphoneManager.getInstance().setVideoTurnedON(!v.isSelected());
        });
        view.findViewById(R.id.in_call_hangup).setOnClickListener(v -> {
            RestcommIncallService service = RestcommIncallService.getInstance();
            // Without a running in-call service there is no call to hang up there, so the screen
            // closes itself.
            if (service != null) service.performHangup();
            else close();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the show() from onCreateView.
        mParticipants.hide();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A newer instance may already hold the slot, and clearing it then would lose that
        // instance.
        if (sInstance == this) sInstance = null;
        super.onDestroy();
    }
}
