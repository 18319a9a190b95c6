/*
 * Exercises the inbox compose screen and the attachment viewer after sign-in, then checks the
 * records left in the backend rule's store under "inboxThreads", "inboxMessages", "favorites" and
 * "inboxFiles". Compose tests start InboxComposeActivity with a "msg_data" map whose "action"
 * picks the mode (compose to a preset contact, forward, or no map at all) and then press the send
 * menu item. A refused send is recognised by the alert dialog's subtitle and an unchanged thread
 * count. Much of the work finishes asynchronously, so results are polled with waitFor instead of
 * being read at once. The static list and lastMessageOf helpers are also used by InboxThreadsTest.
 */
package com.prinevio.ichframework.inbox;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.fragments.AttachmentViewerActivity;
import com.prinevio.ichframework.inbox.views.fragments.InboxComposeFragment;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import backend.BackendRule;

/** The inbox's compose and attachment screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InboxScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInAsTheDemoPatient() throws Exception {
        backend.signInApp();
    }

    /** The list of the id under root, laid out so that its rows exist. */
    static RecyclerView list(android.view.View root, int id) {
        // A RecyclerView creates its child rows only during layout. Forcing a measure and a 1080
        // by 1920 layout here is what lets callers reach rows through getChildAt.
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private JsonObject lastMessageOf(String chatId) {
        return lastMessageOf(backend, chatId);
    }

    /** The newest stored message of a thread. */
    static JsonObject lastMessageOf(BackendRule backend, String chatId) {
        // Every stored message is scanned and the last match in the store's list order wins. The
        // result is null when the thread has no messages.
        JsonObject last = null;
        for (JsonElement e : backend.store().list("inboxMessages")) {
            if (chatId.equals(e.getAsJsonObject().get("chatId").getAsString())) last = e.getAsJsonObject();
        }
        return last;
    }




    /**
     * Opens the composer in "medical_summary_compose" mode with the recipient id and display name
     * preset, so the test never has to pick a contact.
     */
    private InboxComposeActivity composeTo(String id, String name) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "medical_summary_compose");
        data.put("to", id);
        data.put("toName", name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxComposeActivity.class).putExtra("msg_data", data);
        return Robolectric.buildActivity(InboxComposeActivity.class, intent).setup().get();
    }


    @Test
    public void composeSendsANewConversationWithAPhotoWhileItsSendingDialogFollowsTheUpload() throws Exception {
        // Only the file's name and size matter here. Its 64 KiB of bytes are all zero, and the
        // stored attachment is checked by name alone.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bp-log.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[64 * 1024]);
        }
        InboxComposeActivity activity = composeTo("1502", "Sam Rivera");
        ((EditText) activity.findViewById(R.id.editSubject)).setText("Refill question");
        ((EditText) activity.findViewById(R.id.my_inbox_compose_edittext)).setText("Can I get a refill before Friday?");
        // Calling the compose fragment's onActivityResult directly with RESULT_OK and the file's
        // Uri attaches the photo without starting a picker. The fragment is found under its
        // class's simple name.
        activity.getSupportFragmentManager().findFragmentByTag(InboxComposeFragment.class.getSimpleName())
                .onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).clickMenuItem(R.id.menu_send);
        // The progress bar is taken while the sending dialog is showing, so it can still be read
        // after the activity finishes, when it must stand at 100.
        ProgressBar sending = ShadowDialog.getLatestDialog().findViewById(R.id.sending_progress);

        // The composer finishing is the signal that the send and upload have completed.
        waitFor(activity::isFinishing);
        assertEquals(100, sending.getProgress());
        JsonObject thread = backend.store().find("inboxThreads", "subject", "Refill question");
        assertNotNull(thread);
        // The participants array is compared as a string because only the recipient's id needs to
        // appear in it.
        assertTrue(thread.getAsJsonArray("participants").toString().contains("1502"));
        JsonObject message = lastMessageOf(thread.get("id").getAsString());
        assertEquals("Can I get a refill before Friday?", message.get("message").getAsString());
        assertEquals("bp-log.jpg", message.getAsJsonArray("attachment").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void forwardingAMessageSendsItToTheContactPickedInTheContactList() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "forward_msg");
        data.put("msg_id", "5102");
        data.put("msg", "Please send us a photo of your last blood pressure log.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxComposeActivity.class).putExtra("msg_data", data);
        InboxComposeActivity activity = Robolectric.buildActivity(InboxComposeActivity.class, intent).setup().get();
        // In forward mode the body field is disabled, and the text sent comes from the map's "msg"
        // entry.
        assertFalse(activity.findViewById(R.id.my_inbox_compose_edittext).isEnabled());

        activity.findViewById(R.id.my_inbox_compose_add_contact).performClick();
        Fragment compose = activity.getSupportFragmentManager().findFragmentByTag(InboxComposeFragment.class.getSimpleName());
        // The contact picker is added after the click as a child fragment of the compose fragment,
        // under tag "contact", so the test polls for it before using it.
        waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("contact") != null);
        ContactFragment contacts = (ContactFragment) compose.getChildFragmentManager().findFragmentByTag("contact");
        ListView list = contacts.getView().findViewById(R.id.contact_list);
        // The adapter fills asynchronously, so the wait holds until exactly two contacts are
        // loaded. Row 1 is the one ticked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Sam Rivera", list.getAdapter().getItem(1));
        list.setItemChecked(1, true);
        contacts.getView().findViewById(R.id.contact_done).performClick();
        ((EditText) activity.findViewById(R.id.editSubject)).setText("Fwd: blood pressure log");
        shadowOf(activity).clickMenuItem(R.id.menu_send);

        waitFor(activity::isFinishing);
        JsonObject thread = backend.store().find("inboxThreads", "subject", "Fwd: blood pressure log");
        assertTrue(thread.getAsJsonArray("participants").toString().contains("1502"));
        // The new thread's message equals the forwarded "msg" text, so forwarding sends the text
        // itself and not just a reference to message 5102.
        assertEquals(data.get("msg"), lastMessageOf(thread.get("id").getAsString()).get("message").getAsString());
    }

    /** Opens the composer's contact picker once its two contacts are listed. */
    private static ContactFragment openContacts(InboxComposeActivity activity) throws InterruptedException {
        // Waits until the picker exists and its list holds two rows, so callers can tick rows
        // straight away.
        activity.findViewById(R.id.my_inbox_compose_add_contact).performClick();
        Fragment compose = activity.getSupportFragmentManager().findFragmentByTag(InboxComposeFragment.class.getSimpleName());
        waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("contact") != null);
        ContactFragment contacts = (ContactFragment) compose.getChildFragmentManager().findFragmentByTag("contact");
        ListView list = contacts.getView().findViewById(R.id.contact_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return contacts;
    }

    @Test
    public void aRecipientUntickedInTheContactListNoLongerGetsTheMessage() throws Exception {
        // The thread count is taken first so the refusal can be shown as no new thread.
        int threads = backend.store().list("inboxThreads").size();
        // Started without "msg_data", the composer has no preset recipient, so the only one comes
        // from the ticked contact.
        InboxComposeActivity activity = Robolectric.buildActivity(InboxComposeActivity.class).setup().get();
        ContactFragment contacts = openContacts(activity);
        ((ListView) contacts.getView().findViewById(R.id.contact_list)).setItemChecked(1, true);
        contacts.getView().findViewById(R.id.contact_done).performClick();
        // Idling the main looper runs the work posted by the done click before the picker is
        // opened again.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        contacts = openContacts(activity);
        ListView list = contacts.getView().findViewById(R.id.contact_list);
        // Reopening shows the earlier pick still ticked. Unticking it leaves no recipient, so send
        // must raise the no-contact alert.
        assertTrue(list.isItemChecked(1));
        list.setItemChecked(1, false);
        contacts.getView().findViewById(R.id.contact_done).performClick();
        ((EditText) activity.findViewById(R.id.editSubject)).setText("Refill question");
        ((EditText) activity.findViewById(R.id.my_inbox_compose_edittext)).setText("Can I get a refill before Friday?");
        shadowOf(activity).clickMenuItem(R.id.menu_send);

        assertEquals(activity.getString(R.string.my_inbox_send_without_contact_error_toast_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_sub_title)).getText().toString());
        assertEquals(threads, backend.store().list("inboxThreads").size());
    }

    @Test
    public void composeWithoutSubjectIsRefusedAndSendsNothing() throws Exception {
        int threads = backend.store().list("inboxThreads").size();
        InboxComposeActivity activity = composeTo("1502", "Sam Rivera");
        ((EditText) activity.findViewById(R.id.my_inbox_compose_edittext)).setText("No subject here");
        shadowOf(activity).clickMenuItem(R.id.menu_send);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.my_inbox_send_without_subject_error_toast_msg),
                ((TextView) dialog.findViewById(R.id.alert_sub_title)).getText().toString());
        // The sleep and idle give any delayed finish or send time to run. The asserts below then
        // show the refusal held, not merely that nothing had happened yet.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(threads, backend.store().list("inboxThreads").size());
    }

    /** The attachment as the viewer hands it back to the thread (result extra "list"). */
    private static InboxAttachFile resultFile(AttachmentViewerActivity activity) {
        // Returns an empty file instead of null while the viewer has set no result yet, so the
        // polling lambdas below can call isFavorite without a null check.
        Intent result = shadowOf(activity).getResultIntent();
        return result == null ? new InboxAttachFile() : (InboxAttachFile) ((ArrayList<?>) result.getSerializableExtra("list")).get(0);
    }

    @Test
    public void attachmentIsFavouritedUnderItsNameAndUnfavourited() throws Exception {
        // The url points at the backend's chat file route for this id. favorite starts false, so
        // the first tap on the favourite icon adds a favourite.
        InboxAttachFile file = new Gson().fromJson(
                "{\"id\":\"7001\",\"name\":\"log.jpg\",\"url\":\"" + backend.url() + "v2/chat/file/7001/log.jpg\",\"favorite\":false}",
                InboxAttachFile.class);
        ArrayList<InboxAttachFile> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentViewerActivity.class).putExtra("attachment", files);
        AttachmentViewerActivity activity = Robolectric.buildActivity(AttachmentViewerActivity.class, intent).setup().get();
        RecyclerView list = list(activity.findViewById(android.R.id.content), R.id.recycleview);

        list.getChildAt(0).findViewById(R.id.favouriteIv).performClick();
        // The tap asks for a name in a dialog, and the text entered there becomes the stored
        // favourite's caption.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.fileNameEt)).setText("Blood pressure log");
        naming.findViewById(R.id.txtPositiveButton).performClick();

        waitFor(() -> backend.store().list("favorites").size() == 1);
        JsonObject favourite = backend.store().list("favorites").get(0).getAsJsonObject();
        assertEquals("Blood pressure log", favourite.get("caption").getAsString());
        waitFor(() -> resultFile(activity).isFavorite());
        // Once favourited, the file handed back carries the id of the new favourites record.
        assertEquals(favourite.get("id").getAsString(), resultFile(activity).getId());

        // A second tap on the now-favourited file's icon removes it. Both the store and the
        // returned file reflect the removal.
        list(activity.findViewById(android.R.id.content), R.id.recycleview).getChildAt(0).findViewById(R.id.favouriteIv).performClick();
        waitFor(() -> backend.store().list("favorites").size() == 0);
        waitFor(() -> !resultFile(activity).isFavorite());
    }

    @Test
    public void aDocumentIsDownloadedAndOpenedFromItsCopy() throws Exception {
        // The file's content is stored base64-encoded, and the id the store assigns is used to
        // build the attachment's url.
        JsonObject stored = new JsonObject();
        stored.addProperty("name", "visit-notes.pdf");
        stored.addProperty("contentType", "application/pdf");
        stored.addProperty("data", Base64.getEncoder().encodeToString("%PDF-1.4 notes".getBytes()));
        String id = backend.store().insert("inboxFiles", stored).get("id").getAsString();
        InboxAttachFile file = new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"visit-notes.pdf\",\"url\":\""
                + backend.url() + "v2/chat/file/" + id + "/visit-notes.pdf\",\"favorite\":false}", InboxAttachFile.class);
        ArrayList<InboxAttachFile> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentViewerActivity.class).putExtra("attachment", files);
        AttachmentViewerActivity activity = Robolectric.buildActivity(AttachmentViewerActivity.class, intent).setup().get();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "visit-notes.pdf");
        // Any copy left from an earlier run is deleted, so the bytes read at the end can only come
        // from this download.
        copy.delete();

        list(activity.findViewById(android.R.id.content), R.id.recycleview).getChildAt(0).findViewById(R.id.img2).performClick();
        // Polling for the next started activity waits until the download has led the viewer to
        // fire its open intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the viewer is given the downloaded copy
        assertEquals(Uri.fromFile(copy), shadowOf(activity).getNextStartedActivity().getData());
        // The copy's bytes match the decoded stored data, so the file was written from the
        // backend's content.
        assertEquals("%PDF-1.4 notes", new String(Files.readAllBytes(copy.toPath())));
    }
}
