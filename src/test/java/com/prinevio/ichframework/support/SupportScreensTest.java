/*
 * Drives the support screens under Robolectric against the backend that BackendRule serves. Its
 * store records users, tickets and uploads, so each test checks what the screens sent. Each test
 * starts signed in through the @Before hook. Most tests then wait until UserPreference holds the
 * support-user record, whose id is the requester id used in every ticket lookup. The private
 * helpers are chained in order: openSupport opens the home from the drawer, openRequestForm clicks
 * through the chooser to the form built from the started intent, and attachAndFill picks a
 * temporary file and fills both fields. FolderDocumentsProvider supplies a content provider whose
 * display name carries a folder prefix.
 */
package com.prinevio.ichframework.support;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.edu.EduTestSupport;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerActivity;
import com.prinevio.ichframework.support.view.AppSubmitRequestActivity;
import com.prinevio.ichframework.support.view.FeedbackActivity;
import com.prinevio.ichframework.support.view.MyTicketActivity;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import backend.BackendRule;

/** The support module's home, a technical request and feedback, as tickets of the support organisation. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    /**
     * Exposes the store that the tests query for support users, tickets and uploads.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Robolectric's application for the current test, used for strings, preferences and shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Runs before each test so every screen here starts with a signed-in app.
        backend.signInApp();
    }

    @Test
    public void theHomeRegistersThePatientAndItsCardsOpenTheirScreens() throws Exception {
        AppCompatActivity activity = EduTestSupport.show(new SupportMainFragment());
        // Waits until the home has stored the support-user record, the sign that registration has
        // finished.
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);

        activity.findViewById(R.id.fragment_main_btn_my_tickets).performClick();
        // getNextStartedActivity consumes the intent, so each assertion reads only the activity
        // started by the click just before it.
        assertEquals(MyTicketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.fragment_main_btn_rate_the_app).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "Submit a request" asks whether it is technical or for the care team
        activity.findViewById(R.id.card_submit_request).performClick();
        // The chooser is a dialog, so it is found through ShadowDialog rather than among the
        // activity's views.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.techRelatedLayout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSubmitRequestActivity.class.getName(), request.getComponent().getClassName());
        // The form gets its title through this extra, and the technical choice passes the
        // submit_request string.
        assertEquals(app.getString(R.string.submit_request), request.getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT));
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void aRequestNeedsASubjectAndIsSentAsTheUsersTicket() throws Exception {
        // Registers the patient directly instead of opening the home, because this form is built
        // without a launching intent.
        new UserOrgManager(app).bindUserWithOrg();
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        String userId = UserPreference.getZendeskUserData(app).getId();
        // Built with no intent extras, so the form runs without the title that the chooser would
        // pass.
        AppSubmitRequestActivity activity = Robolectric.buildActivity(AppSubmitRequestActivity.class).setup().get();
        EditText subject = activity.findViewById(R.id.edtSubject);
        ((EditText) activity.findViewById(R.id.edtDescription)).setText("The app closes when I open my documents.");

        // The first save has an empty subject: the field must show an error and the store must
        // hold no ticket for this requester.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertNotNull(subject.getError());
        assertNull(backend.store().find("zendeskTickets", "requester_id", userId));

        // Once there is a subject, the form sends and finishes, and isFinishing is what the test
        // waits on.
        subject.setText("App closes");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitFor(activity::isFinishing);
        // The store keeps the description as the body of the ticket's comment object, not as a
        // top-level field.
        JsonObject ticket = backend.store().find("zendeskTickets", "requester_id", userId);
        assertEquals("App closes", ticket.get("subject").getAsString());
        assertEquals("The app closes when I open my documents.",
                ticket.getAsJsonObject("comment").get("body").getAsString());
    }

    @Test
    public void leavingARequestBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        new UserOrgManager(app).bindUserWithOrg();
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        String userId = UserPreference.getZendeskUserData(app).getId();
        // Kept as a controller so the test can drive the lifecycle to destroyed right after
        // tapping save.
        ActivityController<AppSubmitRequestActivity> request = Robolectric.buildActivity(AppSubmitRequestActivity.class).setup();
        ((EditText) request.get().findViewById(R.id.edtSubject)).setText("App closes");
        ((EditText) request.get().findViewById(R.id.edtDescription)).setText("The app closes when I open my documents.");
        shadowOf(request.get()).clickMenuItem(R.id.menu_save);
        // the user goes back while the request is still being sent
        request.pause().stop().destroy();
        // The ticket still reaches the store even though the screen that sent it has been
        // destroyed.
        waitFor(() -> backend.store().find("zendeskTickets", "requester_id", userId) != null);
        // the answer comes back on the main thread once the ticket is stored
        long answered = System.currentTimeMillis() + 1000;
        // No assertion follows, so the test passes only if nothing throws while the late answer
        // arrives during this extra second.
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void feedbackIsSentAsTheUsersTicket() throws Exception {
        new UserOrgManager(app).bindUserWithOrg();
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        String userId = UserPreference.getZendeskUserData(app).getId();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtSubject)).setText("Reminders");
        ((EditText) activity.findViewById(R.id.edtDescription)).setText("The reminders help me a lot.");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitFor(() -> backend.store().find("zendeskTickets", "requester_id", userId) != null);
        JsonObject ticket = backend.store().find("zendeskTickets", "requester_id", userId);
        // Feedback subjects get the Feedback string and a space in front: typing Reminders stores
        // the Feedback string followed by " Reminders".
        assertEquals(app.getString(R.string.Feedback) + " Reminders", ticket.get("subject").getAsString());
    }

    @Test
    public void refusedFeedbackLeavesTheFormUsableWithAMessage() throws Exception {
        // Opened from the drawer so the form below is built from the intent that the home actually
        // starts.
        ActivityController<AppContainer> home = HomeTestSupport.openFromTheDrawer(backend, "Support");
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        // the support service no longer knows the user, so it refuses their ticket
        backend.store().remove("zendeskUsers", UserPreference.getZendeskUserData(app).getId());
        home.get().findViewById(R.id.fragment_main_btn_rate_the_app).performClick();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.edtSubject)).setText("Reminders");
        ((EditText) activity.findViewById(R.id.edtDescription)).setText("The reminders help me a lot.");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // Polls the toast text rather than waiting a fixed time, since the refusal comes back
        // asynchronously.
        waitFor(() -> app.getString(R.string.request_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // common_layout must end up GONE and the screen must stay open, so the user can edit and
        // send again after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.common_layout).getVisibility());
        assertFalse(activity.isFinishing());
        // Drives the home to destroyed so that it does not outlive this test.
        home.pause().stop().destroy();
    }

    /** The support home, opened from the drawer, once it has registered the patient. */
    private AppContainer openSupport() throws Exception {
        // Returns only the activity and drops the controller, so callers cannot drive the home's
        // lifecycle.
        ActivityController<AppContainer> home = HomeTestSupport.openFromTheDrawer(backend, "Support");
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        return home.get();
    }

    /** "Submit a request", technical, from the support home. */
    private static AppSubmitRequestActivity openRequestForm(AppContainer home) {
        home.findViewById(R.id.card_submit_request).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.techRelatedLayout).performClick();
        // The form is built from the intent the home started, so it gets the same extras as in the
        // app.
        return Robolectric.buildActivity(AppSubmitRequestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Attaches a file chosen from the library, then fills the subject and description. */
    private static File attachAndFill(AppSubmitRequestActivity form) throws Exception {
        // Granted before the click so the storage permission check passes under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.attachment).performClick();
        // The attach menu is a popup window, which is found through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shared_attach_choose_from_library).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // A real temporary file with content, since the form uploads it; its name is what the
        // ticket's attachments list later.
        File file = File.createTempFile("screen", ".png");
        Files.write(file.toPath(), "a screenshot".getBytes());
        // Answers the picker request with the file's path under selectedFilePath, the extra the
        // form reads back.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedFilePath", file.getAbsolutePath()));
        ((EditText) form.findViewById(R.id.edtSubject)).setText("App closes");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("The app closes when I open my documents.");
        return file;
    }

    @Test
    public void aRequestWhoseAttachmentCannotBeSentSaysSo() throws Exception {
        // The support URL is a mutable static, so it is saved here and restored in finally,
        // letting later tests reach the backend again.
        String zendeskUrl = Constants.ZENDESK_URL;
        try {
            AppContainer home = openSupport();
            // the support service can no longer be reached
            Constants.ZENDESK_URL = "http://localhost:1/zendesk/";
            // The URL is changed only after the home has registered, so only the form's calls go
            // to the unreachable port 1.
            AppSubmitRequestActivity form = openRequestForm(home);
            attachAndFill(form);
            shadowOf(form).clickMenuItem(R.id.menu_save);
            // The failed send reports the same error toast that a refused ticket does.
            waitFor(() -> app.getString(R.string.request_error_msg).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, form.findViewById(R.id.common_layout).getVisibility());
            assertFalse(form.isFinishing());
        } finally {
            Constants.ZENDESK_URL = zendeskUrl;
        }
    }

    @Test
    public void sendTappedAgainWhileTheAttachmentUploadsSendsOneTicket() throws Exception {
        AppSubmitRequestActivity form = openRequestForm(openSupport());
        File file = attachAndFill(form);
        // Save is tapped twice before the upload ends, and the store must end with one upload and
        // one ticket.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);
        // Waits one more second after finishing, so that any second send caused by the extra tap
        // has time to reach the store.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(1, backend.store().list("zendeskUploads").size());
        assertEquals(1, backend.store().list("zendeskTickets").size());
        // The ticket's attachments array holds exactly one entry, the temporary file's name, such
        // as ["screen123.png"].
        assertEquals("[\"" + file.getName() + "\"]",
                backend.store().list("zendeskTickets").get(0).getAsJsonObject().get("attachments").toString());
    }

    /** Another app's documents: it names each file with the folder it is in. */
    public static class FolderDocumentsProvider extends ContentProvider {
        /**
         * Returning true reports the provider as ready to answer queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query answers with one row whose display name includes a folder,
            // Scans/blood.pdf, whatever the uri or projection.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Scans/blood.pdf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports every uri as a PDF.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aDocumentPickedFromAnotherAppsFolderIsAttachedUnderItsName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under this authority, so content uris that use it reach
        // FolderDocumentsProvider for their name and type.
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, "com.example.documents");
        Uri picked = Uri.parse("content://com.example.documents/document/17");
        // The file's bytes come from this registered stream, while its name and type come from the
        // provider.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4 test".getBytes()));
        AppSubmitRequestActivity request = openRequestForm(openSupport());
        request.findViewById(R.id.attachment).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shared_attach_choose_from_library).performClick();
        // the app's picker asks the documents app, which hands back its document
        Intent toPicker = shadowOf(request).getNextStartedActivityForResult().intent;
        // FilePickerActivity is built from the form's request, and its own request to the
        // documents app is answered with the picked uri.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, toPicker).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picker's result code and intent are passed back to the form unchanged.
        shadowOf(request).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        RecyclerView attachments = request.findViewById(R.id.recyclerViewHorizontal);
        // Measured and laid out by hand so the RecyclerView creates its first child, which
        // getChildAt(0) reads.
        attachments.measure(0, 0);
        attachments.layout(0, 0, 1080, 400);
        // The folder prefix Scans/ is dropped, leaving blood.pdf as the attachment's name.
        assertEquals("blood.pdf", ((TextView) attachments.getChildAt(0).findViewById(R.id.attachment_name)).getText().toString());
    }
}
