/*
 * Runs the guided-session reminder: a high-priority notification with View and Snooze buttons, a
 * looping notification sound capped at one minute, and a repeating 15-minute alarm that reposts
 * the reminder through GuidedSessinAlarmReceiver. Button and content taps come back as broadcasts
 * with this helper's action, and handleNotification dispatches them. Snooze stops the sound and
 * re-arms the alarm; view or open cancels the alarm and opens the app. The MediaPlayer, the stop
 * Handler and the context are static, so all instances share them, and each constructor call
 * replaces the stored context.
 */
package com.prinevio.ichframework.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.io.IOException;

public class GuidedSessionNotificationHelper {
    private final static String TAG = "GuidedSessionNotificationHelper";
    /**
     * Static but assigned by the constructor, so it holds the context of the most recently created
     * helper. removeAlarmJob and the instance methods read it.
     */
    private static Context context;
    private String actionName;
    private String packageName;
    private static final String CHANNEL_ID = "ICH_SESSION_CHANNEL_ID";
    private static final int NOTIFICATION_ID = 1234;
    private static final int TAG_GUIDED_SESSION = 100;
    private static Handler h;
    private static MediaPlayer player;

    /**
     * 60000 ms, the longest the looping sound plays before stopSoundAfterFixedInterval stops it.
     */
    private static int SESSION_ALARM_DURATION = 60000;
    /**
     * 15 × 60 × 1000 = 900000 ms, used both as the delay to the first alarm and as the repeat
     * period.
     */
    private static int SESSION_ALARM_INTERVAL = 15 * 60 * 1000;
    public GuidedSessionNotificationHelper(Context context) {
        this.context = context;
        packageName = Utils.getPackageName(context);
        // Action carried by the content and button intents; handleNotification compares against it
        // to recognise a plain reminder broadcast.
        actionName = packageName + "SESSION_NOTIFICATION_ACTION_BROADCAST";
    }

    /**
     * snooze, view and open also need an Integer notificationId extra, which every intent built in
     * addAction and getAppPendingIntent carries. A bundle whose action equals actionName is only
     * logged, and a null bundle or an unknown action does nothing. For view, the alarm and sound
     * are cancelled before the notification is dismissed and the app is opened.
     */
    public void handleNotification(Bundle bundle) {
        if (bundle != null) {
            String action = (String) bundle.get("action");
            if (action != null && action.equalsIgnoreCase("snooze")) {
                int notificationId = (int) bundle.get("notificationId");
                snooze(context);
                LogUtils.LOGD("BC", "Snooze");
                clearNotification(context, notificationId);
            } else if (action != null && (action.equalsIgnoreCase("view") || action.equalsIgnoreCase("open"))) {
                cancelAlarm(context);
                LogUtils.LOGD("BC", "View");
                int notificationId = (int) bundle.get("notificationId");
                clearNotification(context, notificationId);
                gotToApp(context);
            }else if (action != null && action.equalsIgnoreCase(actionName)) {
                LogUtils.LOGD("BC", "Notification");
            }
        }
    }



    /**
     * Refreshes the dashboard through Utility first, then cancels the alarm and sound, then
     * launches the same way the View button does.
     */
    public static void openApp(Context context) {
        Utility.updateDashboardBroadcast(context);
        cancelAlarm(context);
        gotToApp(context);
    }

    /**
     * Opens the dashboard only when the user is logged in and MainApplication has an instance;
     * otherwise it opens login with dashboard=true. Both launches use implicit actions formed from
     * the app's own package name. The panel is closed only if the launch did not throw.
     */
    private static void gotToApp(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if (Utils.isLogedIn(context) && MainApplication.getInstance() != null) {
                Intent i = new Intent(pinfo.packageName + ".dashboard");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);


            } else {
                Intent i = new Intent(pinfo.packageName + ".login");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("dashboard", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            closeNotificationPanel(context);
        } catch (PackageManager.NameNotFoundException exp) {
            LogUtils.LOGE(TAG, "Failed to launch dashboard unable to find dashboard activity ::  " + exp.getMessage());
        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "Failed to launch dashboard ::  " + exp.getMessage());
        }
    }

    private static void closeNotificationPanel(Context context) {
        // Collapses the notification shade so the launched screen is in view.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }

    public static void clearNotification(Context context, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }

    /**
     * Shows the session reminder (View opens the session, Snooze rings again in 15 minutes;
     * swiping it away brings it back) and rings for up to a minute.
     */
    public void showGuidedSessionAlarmNotification(Context context, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the channel only when it is missing on Android O and above. A channel's
        // importance cannot change after creation, so the high importance set on the first call
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.guided_session_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle(context.getString(R.string.guided_session_reminder_title))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(getAppPendingIntent())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        addAction(builder);
        // The fixed id makes each repost replace the previous reminder instead of adding another.
        // playSound then returns early if the sound is already playing.
        manager.notify(NOTIFICATION_ID, builder.build());
        playSound(context);
    }

    /**
     * Rebuilds the same component, action and request code that scheduleAlarm uses, because
     * AlarmManager cancels by PendingIntent equality, which ignores extras but requires these to
     * match. It also stops the sound, and any exception is logged and swallowed.
     */
    public static void cancelAlarm(Context context) {
        try {
            String packageName = Utils.getPackageName(context);
            String filterAction = new StringBuilder(packageName).append("notification").toString();
            Intent intent = new Intent(context, GuidedSessinAlarmReceiver.class);
            intent.setAction(filterAction);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            stopSound();
        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "cancelAlarm() " + exp.getMessage());
        }
    }

    public static void snooze(Context context) {
        try {
            LogUtils.LOGD(TAG, "Snooz() ");
            // Removes the pending stop runnable first so it cannot fire against a later player.
            // The handler reference is dropped and recreated by the next playSound1.
            if(h != null) {
                h.removeCallbacks(stopSoundAfterFixedInterval);
                h = null;
            }
            stopSound();
            cancelAlarm(context);
            scheduleAlarm(context);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "snooze() " + exp.getMessage());
        }
    }

    private static void scheduleAlarm(Context context) {
        String packageName = Utils.getPackageName(context);
        String filterAction = new StringBuilder(packageName).append("notification").toString();
        Intent intent = new Intent(context, GuidedSessinAlarmReceiver.class);
        intent.setAction(filterAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        // Example: snoozed at time T, the reminder fires at T + 900000 ms and every 900000 ms
        // after that until cancelAlarm runs. RTC_WAKEUP wakes the device, and since API 19
        // repeating alarms are inexact, so the times may drift.
        long triggerAtMillis = System.currentTimeMillis() + SESSION_ALARM_INTERVAL;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, SESSION_ALARM_INTERVAL, pendingIntent);
        LogUtils.LOGD(TAG, "Alarm scheduled() ");
    }

    /**
     * Same as the static scheduleAlarm, but uses the package name stored by the constructor and
     * the static context field.
     */
    public void scheduleAlarm() {

        String filterAction = new StringBuilder(packageName).append("notification").toString();
        Intent intent = new Intent(context, GuidedSessinAlarmReceiver.class);
        intent.setAction(filterAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        long triggerAtMillis = System.currentTimeMillis() + SESSION_ALARM_INTERVAL;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, SESSION_ALARM_INTERVAL, pendingIntent);
        LogUtils.LOGD(TAG, "Alarm scheduled() ");
    }

    /**
     * Fires when the user dismisses the reminder, and GuidedSessinAlarmReceiver answers the
     * deleteIntent action by showing it again. setPackage keeps the broadcast inside the app.
     */
    public static PendingIntent getDeleteIntent(Context context) {
        String packageName = Utils.getPackageName(context);
        String filterAction = new StringBuilder(packageName).append("deleteIntent").toString();
        Intent intent = new Intent(filterAction).setPackage(packageName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Request code NOTIFICATION_ID + 2 (1236) keeps this apart from View (1234) and Snooze (1235).
     * All three intents share an action and a package, so equal request codes would make them one
     * PendingIntent, and FLAG_CANCEL_CURRENT would replace it with another's extras.
     */
    private PendingIntent getAppPendingIntent() {
        Intent intent = new Intent(actionName).setPackage(packageName);
        intent.putExtra("module_id", TAG_GUIDED_SESSION);
        intent.putExtra("action", "open");
        intent.putExtra("notificationId", NOTIFICATION_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID + 2, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    private void addAction(NotificationCompat.Builder builder) {
        Intent intent = new Intent(actionName).setPackage(packageName);
        intent.putExtra("module_id", TAG_GUIDED_SESSION);
        intent.putExtra("action", "view");
        intent.putExtra("notificationId", NOTIFICATION_ID);
        PendingIntent viewIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent snoozeIntent = new Intent(actionName).setPackage(packageName);
        snoozeIntent.putExtra("module_id", TAG_GUIDED_SESSION);
        snoozeIntent.putExtra("action", "snooze");
        snoozeIntent.putExtra("notificationId", NOTIFICATION_ID);
        PendingIntent ssnoozeIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID + 1, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(getDeleteIntent(context));
        builder.addAction(0, "View", viewIntent);
        builder.addAction(0, "Snooze", ssnoozeIntent);
    }

    /**
     * Does nothing while the current player is playing, so a repeated alarm restarts neither the
     * sound nor its one-minute timer. Failures from playSound1 are printed and dropped.
     */
    public static void playSound(Context context) {
        try {
            if(player != null && player.isPlaying()) {
                return;
            }
            playSound1(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Uses Constants.notificationSound when it is set, otherwise the default notification sound.
     * Playback starts only when the notification stream volume is nonzero, yet the stop timer is
     * posted either way and later releases the unstarted player. new Handler() binds to the
     * calling thread's Looper, so the caller's thread needs one.
     */
    public static void playSound1(Context context) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Constants.notificationSound != null) {
            sound = Constants.notificationSound;
        }
        stopSound();
        player = new MediaPlayer();
        player.setDataSource(context, sound);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setLooping(true);
            player.prepare();
            player.start();
        }
        LogUtils.LOGD("SESSION","Going to Start alarm.");
        if (h != null) {
            h.removeCallbacks(stopSoundAfterFixedInterval);
        }
        h = new Handler();
        h.postDelayed(stopSoundAfterFixedInterval,SESSION_ALARM_DURATION);

    }

    /**
     * Once the player is released the field is null, and later calls return at once. An exception
     * before the last step leaves player set.
     */
    public static void stopSound() {
        if (player == null) return;
        try {
            if (player.isPlaying())
                player.stop();
            player.reset();
            player.release();
            player = null;
        } catch (Exception exp) {
            LogUtils.LOGE("SESSION", "playSound() " + exp.getMessage());

        }
    }

    static Runnable stopSoundAfterFixedInterval = new Runnable() {
        @Override
        public void run() {
            LogUtils.LOGD("SESSION","Stop alarm sound");
            stopSound();
        }
    };

    /**
     * Stops the sound, removes the WakeViewHelper view and cancels the alarm using the static
     * context, so a constructor call must have set that field first.
     */
    static Runnable removeAlarmJob = new Runnable() {
        @Override
        public void run() {
            LogUtils.LOGD("SESSION","Going to stop alarm and remove view");
            stopSound();
            WakeViewHelper.removeView(context);
            cancelAlarm(context);
            WakeViewHelper.clearResources();
        }
    };

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtils.LOGE("SESSION","finalize()");
    }

    /**
     * Dismisses the reminder by its fixed id, collapses the shade, and cancels the alarm and the
     * sound. Any exception is logged.
     */
    public static void resetSessionNotification(Context context) {
        try {
            clearNotification(context, NOTIFICATION_ID);
            closeNotificationPanel(context);
            cancelAlarm(context);
        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "resetSessionNotification() " + exp.getMessage());
        }
    }
}
