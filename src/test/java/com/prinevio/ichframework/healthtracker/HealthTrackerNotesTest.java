/*
 * Drives the notes screen through one note's whole life and checks each result twice, in the
 * on-screen list and in the backend rule's stored "diary" records. After sign-in it checks the
 * refusal of an empty save, then an add, an edit and a delete. The steps must run in this order
 * because each one acts on the row the one before left behind.
 */
package com.prinevio.ichframework.healthtracker;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerNotesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The health tracker's notes (the dashboard's notes tab opens HealthTrackerNotesActivity). */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerNotesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aNoteIsAddedChangedAndDeletedAndAnEmptyOneIsRefused() throws Exception {
        backend.signInApp();
        HealthTrackerNotesActivity activity = Robolectric.buildActivity(HealthTrackerNotesActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.notes_list);
        // Waiting for the empty-state view means the first load has finished, so the list starts
        // with no rows before anything is saved.
        BackendRule.waitFor(() -> activity.findViewById(R.id.noDataTextView).isShown());

        click(activity, R.id.note_save);
        assertEquals("Please write a note first.", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.note_text, "Slept badly after the new tablets");
        click(activity, R.id.note_save);
        BackendRule.waitFor(() -> list.getChildCount() == 1);
        // A saved note is stored in the "diary" collection with its type set to "healthtracker",
        // and that is checked here from the store side.
        assertEquals("healthtracker", backend.store().list("diary").get(0).getAsJsonObject().get("type").getAsString());

        // Tapping the row loads the note back into the editor, so the next save updates that note
        // instead of adding a second one. The stored count of one below proves this.
        list.getChildAt(0).performClick();
        type(activity, R.id.note_text, "Slept well again");
        click(activity, R.id.note_save);
        BackendRule.waitFor(() -> list.getChildCount() == 1
                && "Slept well again".equals(((TextView) list.getChildAt(0).findViewById(R.id.note_text)).getText().toString()));
        assertEquals(1, backend.store().list("diary").size());

        list.getChildAt(0).findViewById(R.id.note_delete).performClick();
        BackendRule.waitFor(() -> list.getChildCount() == 0);
        assertEquals(0, backend.store().list("diary").size());
    }
}
