// Stand-in for the Restcomm Android SDK's RCDevice: the registered calling device; calls reach their states, no signalling or media.
package org.restcomm.android.sdk;

/**
 * Holds the device's state (offline until its account is registered) and its one live call. A
 * call to a peer is connected at once; PSTN numbers are called the same way.
 */
public class RCDevice {

    public enum DeviceState {
        OFFLINE, READY, BUSY
    }

    private DeviceState mState = DeviceState.OFFLINE;
    private RCConnection mLiveConnection;

    /** Registers the account: the device is ready when it has a user name and a password. */
    public boolean register(String userName, String password) {
        boolean ok = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
        mState = ok ? DeviceState.READY : DeviceState.OFFLINE;
        return ok;
    }

    public void release() {
        if (mLiveConnection != null) mLiveConnection.disconnect();
        mLiveConnection = null;
        mState = DeviceState.OFFLINE;
    }

    public DeviceState getState() {
        return mState;
    }

    /** Calls the peer (a SIP user or a phone number); null while the device is offline or busy. */
    public RCConnection connect(String peer, boolean video) {
        if (mState != DeviceState.READY) return null;
        RCConnection connection = new RCConnection(peer, video);
        connection.setState(RCConnection.ConnectionState.CONNECTING);
        connection.setState(RCConnection.ConnectionState.CONNECTED);
        mLiveConnection = connection;
        mState = DeviceState.BUSY;
        return connection;
    }

    /** Ends the live call, if any. */
    public void disconnect() {
        if (mLiveConnection != null) mLiveConnection.disconnect();
        mLiveConnection = null;
        if (mState == DeviceState.BUSY) mState = DeviceState.READY;
    }

    /** The call in progress, or null. */
    public RCConnection getLiveConnection() {
        return mLiveConnection;
    }
}
