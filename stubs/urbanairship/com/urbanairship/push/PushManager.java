// Stand-in for the Urban Airship SDK's PushManager: the push switches, the app's listener and notification provider, and an arriving push posted through that provider.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationProvider;

/**
 * Keeps the switches the app sets and the listener and provider it registers. A push arrives
 * through onPushReceived, where the device's push service hands it in.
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

    /**
     * What the SDK does when a push arrives: the registered provider builds its notification,
     * which is posted under the tag and id the provider chose.
     */
    public void onPushReceived(Context context, PushMessage message) {
        if (!mPushEnabled || !mUserNotificationsEnabled || mNotificationProvider == null) {
            return;
        }
        NotificationArguments arguments = mNotificationProvider.onCreateNotificationArguments(context, message);
        Notification notification = mNotificationProvider.onCreateNotification(context, arguments).getNotification();
        if (notification == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(arguments.getNotificationTag(), arguments.getNotificationId(), notification);
        mNotificationProvider.onNotificationCreated(context, notification, arguments);
    }
}
