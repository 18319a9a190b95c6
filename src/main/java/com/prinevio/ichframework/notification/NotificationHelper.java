/*
 * Builds a notification for a push alert: the constructor keeps the context, the alert text and
 * the title, and buildNotification makes sure the shared channel exists, then returns a builder
 * that the caller still has to post. The static getCustumBigNotificationView works on any builder,
 * including the one buildNotification returns, and gives it a custom expanded layout with the
 * alert and an optional picture.
 */
package com.prinevio.ichframework.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.R;

/**
 * Builds the app's push notifications: the alert under its title, opening the app when tapped.
 */
public class NotificationHelper {
    /**
     * Every notification built here goes to this one channel, which is created once under this id
     * and then reused.
     */
    public static final String CHANNEL_ID = "customChannel";
    private final Context mContext;
    private final String mAlert;
    private final String mTitle;

    public NotificationHelper(Context context, String alert, String title) {
        mContext = context;
        mAlert = alert;
        mTitle = title;
    }

    public NotificationCompat.Builder buildNotification() {
        // From API 26 a notification posted to a channel that does not exist is not shown, so the
        // channel is created on first use. The null check keeps an existing channel as it is
        // instead of replacing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null)
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A null or empty title falls back to the app's label, so a title of "" shows the app
        // name.
        String title = mTitle == null || mTitle.isEmpty() ? mContext.getString(mContext.getApplicationInfo().labelRes) : mTitle;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle(title)
                .setContentText(mAlert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mAlert))
                .setAutoCancel(true);
        // The launch intent is null when the package has no launcher activity, and the
        // notification then opens nothing when tapped. With request code 0 and
        // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent whose extras are
        // replaced by the latest.
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder;
    }

    /**
     * Gives the notification its expanded view: the push's picture with the alert under it.
     */
    public static void getCustumBigNotificationView(Context context, NotificationCompat.Builder builder, String alert, Bitmap bitmap) {
        // The text view always gets the alert; with a null bitmap the picture view keeps what the
        // layout gives it.
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_big_picture);
        bigView.setTextViewText(R.id.notification_text, alert);
        if (bitmap != null)
            bigView.setImageViewBitmap(R.id.notification_picture, bitmap);
        builder.setCustomBigContentView(bigView);
    }
}
