/*
 * Builds the notifications for push messages delivered through Airship's NotificationProvider
 * interface. onCreateNotificationArguments stores a fresh id in nId. onCreateNotification either
 * returns a notification for the SDK to post or cancels the SDK's post. When the push carries a
 * style payload, setBigPictureUrl builds and posts the notification itself through
 * NotificationManager once Picasso has loaded the big_picture image. Loads start on the main
 * thread, and pendingTargets keeps each Target reachable until one of its callbacks fires.
 */
package com.prinevio.ichframework.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.LogUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationProvider;
import com.urbanairship.push.notifications.NotificationResult;
import com.urbanairship.util.NotificationIdGenerator;
import com.urbanairship.util.UAStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class CustomNotificationFactory implements NotificationProvider {

    /**
     * Holds the id from the latest onCreateNotificationArguments call. The big-picture load
     * captures the value it holds when the load starts and posts under that id.
     */
    int nId = 0;

    /**
     * Picasso keeps only a weak reference to a Target, so without this set an anonymous Target
     * could be collected before its callback runs. Each callback removes its own entry.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    @Nullable
    @Override
    public NotificationArguments onCreateNotificationArguments(@NonNull Context context, @NonNull PushMessage message) {
        // Uses the message's channel, falling back to defaultChannel. The builder made in
        // defaultCustomizeView is separately given com.urbanairship.default on Android O and
        // above.
        String notificationChannel = message.getNotificationChannel("defaultChannel");
        nId = NotificationIdGenerator.nextID();
        return NotificationArguments.newBuilder(message)
                .setNotificationChannelId(notificationChannel)
                .setNotificationId(message.getNotificationTag(), nId)
                .build();
    }



    @Override
    public NotificationResult onCreateNotification(@NonNull Context context, @NonNull NotificationArguments arguments) {
        // A push with no alert text cancels the post, so it produces no notification.
        if (UAStringUtil.isEmpty(arguments.getMessage().getAlert())) {
            return NotificationResult.cancel();
        }
        Notification notification = defaultCustomizeView(context, arguments.getMessage());
        // defaultCustomizeView returns null only on the style-payload path after the first
        // notification, where posting is left to setBigPictureUrl.
        if (notification == null) {
            return NotificationResult.cancel();
        }
        return NotificationResult.notification(notification);
    }

    @Override
    public void onNotificationCreated(@NonNull Context context, @NonNull Notification notification,
                                      @NonNull NotificationArguments arguments) {
    }

    private Notification defaultCustomizeView(Context context, PushMessage message) {
        LogUtils.LOGD("NOTIFICATION_FLOW", "defaultCustomizeView() :: "+message.getAlert());
        String strLoad = message.getStylePayload();
        NotificationHelper notificationHelper = new NotificationHelper(context, message.getAlert(), message.getTitle());
        NotificationCompat.Builder notification = notificationHelper.buildNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId("com.urbanairship.default");
        }
        LogUtils.LOGD("NOTIFICATION_FLOW", "defaultCustomizeView()" + message.getAlert());

        // With a style payload, the returned value is null except while AppSharedPref's first-time
        // flag is set, when a built copy with default sound is returned and the flag is cleared.
        // In both cases setBigPictureUrl also posts a version itself. Example: the first payload
        // push returns a notification to the SDK and also posts through postNotification; the
        // second returns null and appears only through postNotification.
        if (strLoad != null && !strLoad.isEmpty()) {
            String url = getUrlFromJson(strLoad);
            Notification noti = null;
            if (AppSharedPref.isFirstTimeNotification(context)) {
                noti = notification.build();
                noti.defaults |= Notification.DEFAULT_SOUND;
                AppSharedPref.setFirstTimeNotification(context, false);
            }
            // The builder is handed to the asynchronous load and modified there after this method
            // returns.
            setBigPictureUrl(context, notification, message.getAlert(), url);
            LogUtils.LOGD("NOTIFICATION_FLOW", "defaultCustomizeView() :: going to show big notification ");

            return noti;
        } else {
            LogUtils.LOGD("NOTIFICATION_FLOW", "defaultCustomizeView() going to show only test notification :  strLoad :: " + strLoad);
            Notification noti = notification.build();
            noti.defaults |= Notification.DEFAULT_SOUND;
            return noti;
        }
    }

    /**
     * Returns the big_picture string from the payload. It returns an empty string when the payload
     * is empty, is not valid JSON, or lacks that key, and an empty url sends setBigPictureUrl
     * straight to its failure callback.
     */
    private String getUrlFromJson(String strLoad) {
        String url = "";
        if (strLoad == null || strLoad.length() == 0) {
            return url;
        }
        try {
            JSONObject json = new JSONObject(strLoad);
            url = json.optString("big_picture", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    /** Builds the notification with the default sound and posts it under the given id. */
    private void postNotification(Context context, NotificationCompat.Builder builder, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(notificationId, notification);
    }

    private void setBigPictureUrl(Context context, NotificationCompat.Builder builder, String alert, String url) {
        final int notificationId = nId;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                LogUtils.LOGD("NotificationAppReceiver", "onBitmapLoaded ");
                ContextCompat.getMainExecutor(context).execute(() -> {
                    builder.setSmallIcon(R.drawable.ic_app_notification);
                    if (bitmap != null)
                        LogUtils.LOGD("NotificationAppReceiver", "bitmap loaded size " + bitmap.getWidth());
                    else
                        LogUtils.LOGD("NotificationAppReceiver", "bitmap loaded size null ");
                    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    NotificationHelper.getCustumBigNotificationView(context, builder, alert, bitmap);
                    postNotification(context, builder, notificationId);
                });

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pendingTargets.remove(this);
                LogUtils.LOGD("NotificationAppReceiver", "Loading big picture fail ");
                builder.setSmallIcon(R.drawable.ic_app_notification);
                postNotification(context, builder, notificationId);

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LogUtils.LOGD("NotificationAppReceiver", "Loading big picture onPrepareLoad");

            }
        };
        try {

            // Picasso's into(Target) must be called on the main thread, hence the executor. The
            // try only catches failures in handing the work to the executor, not failures inside
            // the queued work.
            ContextCompat.getMainExecutor(context).execute(() -> {
                if (UAStringUtil.isEmpty(url)) {
                    target.onBitmapFailed(null, null);
                    return;
                }
                pendingTargets.add(target);
                Picasso.get().load(url).into(target);
                LogUtils.LOGD("NOTIFICATION_FLOW", "setBigPictureUrl() url :: " + url);
            });

        } catch (Exception exp) {
            LogUtils.LOGD("NotificationAppReceiver", "setBigPictureUrl() :: " + exp.getLocalizedMessage());
        }
    }
}
