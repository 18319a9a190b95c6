/*
 * Robolectric tests that fire the app's notification action broadcast and push messages, then
 * check the NotificationManager and the started activities. Before each test the patient signs in
 * and a notification with id 7 is posted, so each action can be checked for clearing it. press
 * sends the broadcast with action, msg_id and notificationId extras and idles the main looper, so
 * the receiver has run before assertions. The push tests start Airship through the application and
 * hand a PushMessage straight to its push manager.
 */
package com.selbevan.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;

import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.LoginActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** The buttons of a message notification, as the receiver the manifest registers handles them, and a push's notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Cast to ICHApplication in the push tests, so Robolectric must run with the app's own
     * application class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager mManager;

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
        mManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The channel is created first so the notification posted on it has a channel.
        mManager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        Notification message = new NotificationCompat.Builder(app, "messages").setSmallIcon(R.drawable.documents_icon)
                .setContentTitle("Dr. Jordan Lee").build();
        // Id 7 is the notificationId every press sends, so the actions target this notification.
        mManager.notify(7, message);
    }

    private void press(String action, String msgId) {
        // The package name is joined to the suffix with no separator; setPackage limits delivery
        // to receivers of this app.
        Intent intent = new Intent(app.getPackageName() + "NOTIFICATION_ACTION_BROADCAST")
                .setPackage(app.getPackageName())
                .putExtra("action", action).putExtra("msg_id", msgId).putExtra("notificationId", 7);
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery on the main looper; idling runs the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void readClearsTheNotificationAndReplyOpensTheConversation() {
        press("mark_read", "5501");
        assertNull(shadowOf(mManager).getNotification(7));

        // Posted again because mark_read cancelled it, so the reply can be checked for clearing it
        // too.
        mManager.notify(7, new NotificationCompat.Builder(app, "messages").setSmallIcon(R.drawable.documents_icon).build());
        press("reply", "5501");
        ShadowApplication shadow = shadowOf(app);
        // the home first, then the conversation over it (the latest started comes first here)
        Intent thread = shadow.getNextStartedActivity();
        assertEquals(InboxMessageThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("5501", thread.getStringExtra("msg_id"));
        // The second queued start is the home, opened through its dashboard action.
        assertEquals(app.getPackageName() + ".dashboard", shadow.getNextStartedActivity().getAction());
        assertNull(shadowOf(mManager).getNotification(7));
    }

    @Test
    public void aPushIsDrawnWithTheAppsNotification() {
        // the app's start took Airship off with the Autopilot the manifest names; the home shell
        // turns push on for the signed-in user
        ((ICHApplication) app).initUrbanAirship();
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Your care team updated your plan");
        UAirship.shared().getPushManager().onPushReceived(app, new PushMessage(push));
        // Only a notification with text counts, since the setup's notification has none; get
        // throws if no push was drawn.
        Notification drawn = shadowOf(mManager).getAllNotifications().stream()
                .filter(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT) != null).findFirst().get();
        assertEquals("Your care team updated your plan", drawn.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), drawn.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_app_notification, drawn.getSmallIcon().getResId());
        assertEquals(LoginActivity.class.getName(), shadowOf(drawn.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void styledPushesWithoutAPictureAreDrawnEachUnderItsOwnId() {
        ((ICHApplication) app).initUrbanAirship();
        // Both pushes carry a big_text style and no picture. Both must be present afterwards, so
        // the second may not replace the first.
        for (String alert : new String[]{"Your plan has a new goal", "Your care team replied"}) {
            Bundle push = new Bundle();
            push.putString(PushMessage.EXTRA_ALERT, alert);
            push.putString(PushMessage.EXTRA_STYLE, "{\"type\":\"big_text\",\"big_text\":\"" + alert + "\"}");
            UAirship.shared().getPushManager().onPushReceived(app, new PushMessage(push));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        List<String> drawn = new ArrayList<>();
        // Counting only notifications with text leaves out the one posted in setup.
        for (Notification n : shadowOf(mManager).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null) drawn.add(text.toString());
        }
        assertEquals(2, drawn.size());
        assertTrue(drawn.contains("Your plan has a new goal"));
        assertTrue(drawn.contains("Your care team replied"));
    }

    @Test
    public void aMedicationRemindersTakenReportsItsDose() throws Exception {
        // a dose's reminder names it by its medication and time
        press("taken", "1101_2024-01-02T08:00:00.000Z");
        // The dose is saved through a request, so the store is polled until it holds one row.
        BackendRule.waitFor(() -> backend.store().list("medicationDoses").size() == 1);
        JsonObject dose = backend.store().list("medicationDoses").get(0).getAsJsonObject();
        assertEquals("1101", dose.get("medicationId").getAsString());
        assertEquals("2024-01-02T08:00:00.000Z", dose.get("medicationDate").getAsString());
        assertEquals("Taken", dose.get("status").getAsString());
        // Reporting the dose also cancels the reminder's notification.
        assertNull(shadowOf(mManager).getNotification(7));
    }
}
