// Stand-in for the Urban Airship SDK's PushManager: the push switches and the app's listener and notification provider.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationProvider;

/**
 * Keeps the switches the app sets and the listener and provider it registers; no push arrives
 * through this stand-in.
 */
public class PushManager {

    private boolean mPushEnabled = true;
    private boolean mUserNotificationsEnabled = true;
    private NotificationListener mNotificationListener;
    private NotificationProvider mNotificationProvider;

    public void setPushEnabled(boolean enabled) {
        mPushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        mNotificationListener = listener;
    }

    public void setNotificationProvider(NotificationProvider provider) {
        mNotificationProvider = provider;
    }
}
