// Stand-in for Linphone's LinphoneCall (liblinphone 3.x Java API): a call and its state; no media.
package org.linphone.core;

/** One call of a LinphoneCore. */
public class LinphoneCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected,
        StreamsRunning, Paused, CallEnd, Error, Released
    }

    private final LinphoneAddress mRemoteAddress;
    private final boolean mVideo;
    private State mState = State.Idle;

    LinphoneCall(LinphoneAddress remoteAddress, boolean video) {
        mRemoteAddress = remoteAddress;
        mVideo = video;
    }

    public LinphoneAddress getRemoteAddress() {
        return mRemoteAddress;
    }

    public State getState() {
        return mState;
    }

    void setState(State state) {
        mState = state;
    }

    public boolean isVideoEnabled() {
        return mVideo;
    }
}
