/*
 * Tests the document list fragment and the DocumentContainerActivity form against the backend
 * store, after signing in and granting READ_EXTERNAL_STORAGE. The first test opens the form from
 * the list's add action and picks a temp file by feeding the picker's result back. It then saves
 * and checks the stored record, and passes the form's result to the list, which then shows the
 * document. The second test starts with one stored document, swaps its file for one deleted before
 * saving, and expects the store to still hold only the original.
 */
package com.prinevio.ichframework.document;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendRule;

/** The document list of the medical summary and its form: a document added with a picked file. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
        // The permission is granted on the shadow application before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aDocumentAddedWithAPickedFileIsListed() throws Exception {
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GetDocumentFragment()).commitNow();
        // The store starts with no documents, so the empty-state text must appear.
        waitFor(() -> list.findViewById(R.id.txtNoDocuments).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.txtAddDocument).performClick();
        // The form is not launched for real; its intent is captured here and reused below to
        // return the form's result.
        Intent openForm = shadowOf(list).getNextStartedActivity();

        Activity form = Robolectric.buildActivity(DocumentContainerActivity.class, openForm).setup().get();
        // Runs work the form posted to the main thread during setup before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.edtDocTitle)).setText("Blood test");
        ((Spinner) form.findViewById(R.id.spnCategory)).setSelection(1);
        // Tapping the document field opens the dialog that offers where the file comes from.
        form.findViewById(R.id.txtDocument).performClick();
        // "Choose from library"
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item click at position 1 makes the form start the picker for a result.
        choices.performItemClick(null, 1, 1);
        // The file picker hands back the picked file's path.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("blood", ".pdf");
        // The temp file holds real bytes, so the form has something to read at that path.
        Files.write(file.toPath(), "%PDF-1.4 test".getBytes());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedFilePath", file.getAbsolutePath()));
        form.findViewById(R.id.txtSave).performClick();
        // The form finishes once saving is done, and then it must report RESULT_OK.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Index 0 is the new document, because the store held none at the start.
        JsonObject saved = backend.store().list("documents").get(0).getAsJsonObject();
        assertEquals("Blood test", saved.get("title").getAsString());
        // The stored file name is the temp file's name, taken from the picked path.
        assertEquals(file.getName(), saved.get("fileName").getAsString());
        ListView documents = list.findViewById(R.id.documentList);
        // Sending RESULT_OK for the form's intent makes the list reload; one row means the new
        // document came back from the server.
        shadowOf(list).receiveResult(openForm, Activity.RESULT_OK, null);
        waitFor(() -> documents.getAdapter().getCount() == 1);
    }

    @Test
    public void aNewAttachmentWhoseUploadFailsKeepsTheDocument() throws Exception {
        JsonObject stored = new JsonObject();
        stored.addProperty("userId", "1001");
        stored.addProperty("title", "Blood test");
        stored.addProperty("category", "lab");
        stored.addProperty("fileName", "blood.pdf");
        stored.addProperty("url", "document/blood.pdf");
        // insert returns the stored record with its generated id, which is compared at the end.
        String id = backend.store().insert("documents", stored).get("id").getAsString();
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GetDocumentFragment()).commitNow();
        ListView documents = list.findViewById(R.id.documentList);
        waitFor(() -> documents.getAdapter().getCount() == 1);
        // Tapping the only row opens the form for that stored document.
        documents.performItemClick(null, 0, 0);

        // The form is built from the intent the list just started.
        Activity form = Robolectric.buildActivity(DocumentContainerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the stored file is removed and another one picked
        form.findViewById(R.id.tv_delete).performClick();
        form.findViewById(R.id.txtDocument).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("blood", ".pdf");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedFilePath", file.getAbsolutePath()));
        // the picked copy is gone when the form uploads it: the server refuses the new document
        file.delete();
        form.findViewById(R.id.txtSave).performClick();
        // No view change marks the end of this save, so the test waits on the backend's requests
        // instead.
        BackendRule.waitForRequests();

        // Exactly one document with the original id must remain, so the failed save neither
        // removed it nor added a copy.
        assertEquals(1, backend.store().list("documents").size());
        assertEquals(id, backend.store().list("documents").get(0).getAsJsonObject().get("id").getAsString());
    }
}
