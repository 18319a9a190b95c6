/*
 * Tests the scrapbook module after a sign-in done in @Before. The first test hosts the module
 * fragment alone, opens the add form and hands it a picture through onActivityResult. It saves,
 * then waits until the list row and the stored entry appear, and goes back in through the entry
 * and its edit form to delete the picture after a confirm dialog. The second test reaches the
 * module through the home drawer and checks that accented text is stored unchanged, closing the
 * home screen even when an assertion fails.
 */
package com.selbevan.scrapbook;

import static backend.BackendRule.waitFor;
import static com.prinevio.ichframework.edu.EduTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.SignInTestSupport;
import com.selbevan.scrapbook.ui.new_scrapbook.AddEventFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookNewMainFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendRule;

/** The scrapbook module as the home opens it (module 120): an entry saved with its picture, the picture deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScrapbookTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        // Each test needs a session, since the module's calls go to the server as the demo user.
        backend.signInApp();
    }

    @Test
    public void anEntryIsSavedWithItsPictureAndThePictureCanBeDeleted() throws Exception {
        ScrapbookNewMainFragment module = new ScrapbookNewMainFragment();
        AppCompatActivity activity = show(module);
        activity.findViewById(R.id.scrapbook_add).performClick();
        // The fragment transaction from the click runs on the main looper; idling commits it so
        // the form can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The add form is a child fragment of the module, so it is looked up in the module's child
        // manager.
        Fragment form = module.getChildFragmentManager().findFragmentById(R.id.scrapbook_child_container);
        File picture = File.createTempFile("lake", ".png");
        // Only a few bytes are written; the test passes the file's path, not a full image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Delivers the picker's result directly with request code 201 and the file path extra, as
        // no picker runs under Robolectric.
        form.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("selectedFilePath", picture.getPath()));
        ((EditText) form.getView().findViewById(R.id.scrapbook_text)).setText("Walk by the lake");
        form.getView().findViewById(R.id.scrapbook_save).performClick();

        ListView list = activity.findViewById(R.id.scrapbook_list);
        // Formatted from the app's own row resource, so only the arguments, the text and 1, are
        // fixed by the test.
        String row = activity.getString(R.string.scrapbook_entry_row, "Walk by the lake", 1);
        // Saving goes to the server asynchronously, so the test polls until the first row shows
        // that text.
        waitFor(() -> list.getAdapter().getCount() > 0 && row.equals(list.getAdapter().getItem(0)));
        JsonObject entry = backend.store().find("diaryEntries", "text", "Walk by the lake");
        // The saved entry on the server holds exactly one media item, the uploaded picture.
        assertEquals(1, entry.getAsJsonArray("media").size());

        // the entry, then its form: the uploaded picture is deleted after confirming
        list.performItemClick(null, 0, 0);
        // Opening the entry is another fragment transaction; idling commits it before its edit
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        module.getChildFragmentManager().findFragmentById(R.id.scrapbook_child_container).getView()
                .findViewById(R.id.scrapbook_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddEventFragment edit = (AddEventFragment) module.getChildFragmentManager().findFragmentById(R.id.scrapbook_child_container);
        GridView media = edit.getView().findViewById(R.id.scrapbook_media);
        // getView builds the first media cell directly, so its close button can be clicked without
        // laying out the grid.
        media.getAdapter().getView(0, null, media).findViewById(R.id.mediaClose).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog uses the framework library's layout, so its button id comes from that
        // library's R class.
        confirm.findViewById(com.prinevio.ichframework.R.id.alert_positive_button).performClick();
        // The deletion reaches the server asynchronously; the test ends once the entry's media
        // list is empty.
        waitFor(() -> backend.store().find("diaryEntries", "text", "Walk by the lake").getAsJsonArray("media").size() == 0);
    }

    @Test
    public void anEntryWithAccentsIsSavedAsTyped() throws Exception {
        ActivityController<AppContainer> home = HomeTestSupport.openFromTheDrawer(backend, "Scrapbook");
        try {
            AppContainer activity = home.get();
            // Counting entries first lets the new one be found by index after saving.
            int before = backend.store().list("diaryEntries").size();
            activity.findViewById(R.id.scrapbook_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.scrapbook_text)).setText("Café au lait près du lac");
            activity.findViewById(R.id.scrapbook_save).performClick();
            waitFor(() -> backend.store().list("diaryEntries").size() > before);
            // The new entry is read at index before, the first position past the earlier count.
            JsonObject entry = backend.store().list("diaryEntries").get(before).getAsJsonObject();
            assertEquals("Café au lait près du lac", entry.get("text").getAsString());
        } finally {
            // Closing the home in finally keeps a failed assertion from leaving it open.
            SignInTestSupport.closeHome(home);
        }
    }
}
