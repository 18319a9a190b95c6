package com.prinevio.ichframework.urban.airship;

import com.prinevio.ichframework.MainApplication;
import com.urbanairship.push.NotificationListener;

/**
 * The app's listener for pushes that Airship posts and the user opens.
 */
public class AppAirshipNotificationListener implements NotificationListener {
    private final MainApplication mApplication;

    public AppAirshipNotificationListener(MainApplication application) {
        mApplication = application;
    }
}
