/*
 * Opens the live help message screen for a contact named through intent extras and sends a text.
 * It then checks the confirmation dialog, the record kept in the backend's inboxMessages
 * collection, and that confirming the dialog finishes the activity.
 */
package com.prinevio.ichframework.livehelp;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.LiveHelpMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** Live help: a text to a care-team contact. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpMessageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void textToContactReachesThemAsAConversation() throws Exception {
        backend.signInApp();
        // The name, userId and aor extras identify the contact, and the name extra is what the
        // header shows in the next assertion.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveHelpMessageActivity.class)
                .putExtra("name", "Jordan Lee").putExtra("userId", "1501").putExtra("aor", "sip:jlee@localhost");
        LiveHelpMessageActivity activity = Robolectric.buildActivity(LiveHelpMessageActivity.class, intent).setup().get();
        assertEquals("Jordan Lee", ((TextView) activity.findViewById(R.id.live_help_call_dialog_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_message)).setText("Can we talk about my new dose?");
        activity.findViewById(R.id.send_message).performClick();

        // The send completes asynchronously, so the check waits until some dialog exists and then
        // takes the latest one as the confirmation.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your message was sent to Jordan Lee.",
                ((TextView) dialog.findViewById(R.id.alert_sub_title)).getText().toString());
        // Scans every stored inbox message; the |= keeps the flag true once any record is from
        // "1001" and carries the exact text.
        boolean stored = false;
        for (JsonElement e : backend.store().list("inboxMessages")) {
            JsonObject m = e.getAsJsonObject();
            stored |= "1001".equals(m.get("from").getAsString())
                    && "Can we talk about my new dose?".equals(m.get("message").getAsString());
        }
        assertTrue("the text is kept as a message to the contact", stored);

        // The positive button on the confirmation dialog is what makes the activity finish.
        dialog.findViewById(R.id.alert_positive_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
