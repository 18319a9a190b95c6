package com.prinevio.ichframework.urban.airship;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Helpers around the notifications Airship posts for the app.
 */
public class AirshipHelper {

    /**
     * Removes the app's notifications from the status bar (once the user is signed out they lead
     * nowhere).
     */
    public static void clearAllNotification(Context context) {
        if (context == null) return;
        NotificationManagerCompat.from(context).cancelAll();
    }
}
