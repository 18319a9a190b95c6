/*
 * Drives the guided-session reminder through each stage: scheduling, the alarm firing, snooze,
 * swipe-away and reset. After each step it checks the shadow alarm and notification managers. The
 * message stored in shared preferences is expected to come back as the notification's text.
 */
package com.prinevio.ichframework.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinevio.ichframework.db.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendRule;

/** The guided-session reminder: the alarm, its notification, snooze and swipe-away. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionReminderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // peekNextScheduledAlarm leaves the alarm in place and returns null when none is
        // scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private Notification reminder() {
        // The reminder is looked up by notification id 1234; this is null when it was never posted
        // or was cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
    }

    @Test
    public void theAlarmShowsTheReminderWhichSnoozesAndComesBack() throws Exception {
        // The message is stored before scheduling; the notification text assertion depends on it.
        AppSharedPref.setGuidedSessionMsg(app, "Your morning check-in");
        new GuidedSessionNotificationHelper(app).scheduleAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertNotNull(alarm);
        // The alarm repeats every 15 minutes: 15 * 60 * 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());

        // the alarm goes off: the manifest's receiver shows the reminder with its two actions
        alarm.operation.send();
        // Idling delivers the broadcast sent by the alarm's PendingIntent, so the receiver has
        // posted the notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = reminder();
        assertNotNull(shown);
        assertEquals("Your morning check-in", shown.extras.getString(Notification.EXTRA_TEXT));
        // There are exactly two actions, and the second one (index 1) must be Snooze.
        assertEquals(2, shown.actions.length);
        assertEquals("Snooze", shown.actions[1].title.toString());

        // Snooze: the notification goes, the alarm is set again
        Intent snooze = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        // The snooze intent is limited to the app's own package.
        assertEquals(app.getPackageName(), snooze.getPackage());
        // Snooze is handled by passing the action's extras straight to handleNotification rather
        // than by sending its PendingIntent.
        new GuidedSessionNotificationHelper(app).handleNotification(snooze.getExtras());
        assertNull(reminder());
        // After snooze the reminder is gone but an alarm is scheduled again.
        assertNotNull(alarm());

        // swiped away, the reminder is shown again
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending deleteIntent stands for the user swiping the notification away; the receiver
        // must post it again.
        reminder().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reminder());

        // the dashboard resets it: no notification, no alarm
        GuidedSessionNotificationHelper.resetSessionNotification(app);
        assertNull(reminder());
        // Reset must cancel both the notification and the alarm.
        assertTrue(alarm() == null);
    }
}
