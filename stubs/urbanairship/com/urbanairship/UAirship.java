// Stand-in for the Urban Airship SDK's UAirship: the push service's shared instance, no network or device registration.
package com.urbanairship;

import com.urbanairship.push.PushManager;

/**
 * The one Airship instance of the process. It is made on first use; Autopilot.automaticTakeOff
 * hands it to the app's Autopilot once the options are built.
 */
public class UAirship {

    private static UAirship sShared;

    private final PushManager mPushManager = new PushManager();

    private UAirship() {
    }

    public static synchronized UAirship shared() {
        if (sShared == null) {
            sShared = new UAirship();
        }
        return sShared;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
