package com.prinevio.ichframework.video_lobby.callback;

import com.prinevio.ichframework.video_lobby.models.Entries;

/**
 * The patient's actions on a lobby entry: join the call, check in, or ask to cancel.
 */
public interface IPatientVideoLobbyCallback {
    void onCallListener(Entries entries);

    void onCheckInListener(Entries entries);

    void onCancelListener(Entries entries);
}
