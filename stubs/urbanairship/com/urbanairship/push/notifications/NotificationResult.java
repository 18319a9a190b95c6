// Stand-in for the Urban Airship SDK's NotificationResult: a built notification, or none.
package com.urbanairship.push.notifications;

import android.app.Notification;

public class NotificationResult {

    private final Notification mNotification;

    private NotificationResult(Notification notification) {
        mNotification = notification;
    }

    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    /**
     * Cancel is only a null notification here, unlike the SDK's result status.
     */
    public static NotificationResult cancel() {
        return new NotificationResult(null);
    }

    public Notification getNotification() {
        return mNotification;
    }
}
