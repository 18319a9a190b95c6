package com.prinevio.ichframework.livehelp.conferecing;

/**
 * Told when the user has finished choosing conference participants.
 */
public interface OnChooseContactsDoneButtonClickListener {
    void onDoneButtonClicked();
}
