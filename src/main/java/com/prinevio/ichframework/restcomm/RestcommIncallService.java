/*
 * Holds the call in progress as one static instance. begin replaces it with a new instance for
 * each call placed, and performHangup clears it after disconnecting. The instance keeps the
 * activity that placed the call. On hang-up that activity is told to reload live help, but only if
 * it supports that and is still open.
 */
package com.prinevio.ichframework.restcomm;

import android.app.Activity;

import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

import org.restcomm.android.sdk.RCConnection;

/**
 * The call in progress and its screen. getInstance() is null when no call runs.
 */
public class RestcommIncallService {

    private static RestcommIncallService sInstance;

    private final Activity mActivity;
    private final RCConnection mConnection;
    private final String mName;
    private boolean mMinimised;

    private RestcommIncallService(Activity activity, RCConnection connection, String name) {
        mActivity = activity;
        mConnection = connection;
        mName = name;
    }

    public static RestcommIncallService getInstance() {
        return sInstance;
    }

    static RestcommIncallService begin(Activity activity, RCConnection connection, String name) {
        sInstance = new RestcommIncallService(activity, connection, name);
        return sInstance;
    }

    public RCConnection getConnection() {
        return mConnection;
    }

    public String getName() {
        return mName;
    }

    public boolean isMinimised() {
        return mMinimised;
    }

    /**
     * The call goes on behind other screens.
     */
    public void minimiseIfRunning() {
        // A call can be minimised only while it is not disconnected; no method in this class sets
        // the flag back to false.
        if (mConnection != null && mConnection.getState() != RCConnection.ConnectionState.DISCONNECTED) {
            mMinimised = true;
        }
    }

    /**
     * Ends the call, closes its screen and lets the home screen reload live help.
     */
    public void performHangup() {
        // When the service is running, the disconnect goes through its device; only without the
        // service is this connection dropped directly.
        RestcommService service = RestcommService.getInstance();
        if (service != null) {
            service.getDevice().disconnect();
        } else if (mConnection != null) {
            mConnection.disconnect();
        }
        // Cleared before the screen closes, so that RestcommUtils no longer refuses a new call as
        // if this one were still running.
        sInstance = null;
        InCallFragment.close();
        if (mActivity instanceof LinphoneManager.RefreshLiveHelpListener && !mActivity.isFinishing()) {
            ((LinphoneManager.RefreshLiveHelpListener) mActivity).onRefreshLiveHelp();
        }
    }
}
