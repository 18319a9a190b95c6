/*
 * Receives the guided-session alarm and the reminder's delete broadcast, each identified by the
 * package name plus a suffix. In either case it shows the session reminder again, using the
 * message stored in shared preferences, so swiping the reminder away reposts it.
 */
package com.prinevio.ichframework.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

public class GuidedSessinAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGD("GuidedSessionNotificationHelper", "Screduled alarm received ");
        String action = intent.getAction();
        LogUtils.LOGD("GuidedSessionNotificationHelper", "received action " + action);
        String packageName = Utils.getPackageName(context);
        String filterAction = new StringBuilder(packageName).append("notification").toString();
        String deleteAction = new StringBuilder(packageName).append("deleteIntent").toString();
        LogUtils.LOGD("GuidedSessionNotificationHelper", "received filter action " + filterAction);
        // Any action other than these two built strings is ignored.
        if (action != null && action.equalsIgnoreCase(filterAction)) {
            showNotification(context);
        } else if (action != null && action.equalsIgnoreCase(deleteAction)) {

            showNotification(context);
        }
    }

    private void showNotification(Context context) {
        GuidedSessionNotificationHelper guidedSessionNotificationHelper = new GuidedSessionNotificationHelper(context);
            guidedSessionNotificationHelper.showGuidedSessionAlarmNotification(context, AppSharedPref.getGuidedSessionMsg(context));
    }

    /**
     * Shared by the alarm PendingIntent and the delete PendingIntent, which stay distinct because
     * their intents differ in target and action.
     */
    public final  static int REQUEST_CODE = 12345;
}
