// Stand-in for the Restcomm Android SDK's RCConnection: one call of an RCDevice and its state; no media.
package org.restcomm.android.sdk;

/** A call to a peer, audio or video. */
public class RCConnection {

    public enum ConnectionState {
        PENDING, CONNECTING, CONNECTED, DISCONNECTED
    }

    private final String mPeer;
    private final boolean mVideo;
    private ConnectionState mState = ConnectionState.PENDING;

    RCConnection(String peer, boolean video) {
        mPeer = peer;
        mVideo = video;
    }

    /** The SIP user name of the other side. */
    public String getPeer() {
        return mPeer;
    }

    public boolean isVideoEnabled() {
        return mVideo;
    }

    public ConnectionState getState() {
        return mState;
    }

    void setState(ConnectionState state) {
        mState = state;
    }

    /** Ends the call. */
    public void disconnect() {
        mState = ConnectionState.DISCONNECTED;
    }
}
