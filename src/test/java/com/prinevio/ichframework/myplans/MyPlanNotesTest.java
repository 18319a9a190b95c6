/*
 * Exercises notes in the plan module. Goal notes open from the tasks screen's notes link into
 * MyPlanNotesContainerFragment, and new notes go through MyPlanAddNoteDialogFragment. After each
 * save, node() reads the goal's or the task's comments array from the backend store. Navigation
 * reuses openTasks, openGoal and openTask from MyPlanTasksTest, so goal 8101 under problem 8001
 * and its first task 8201 are the ones used. One test reaches the goal through the full home shell
 * and its drawer. One recreates the tasks activity with the notes dialog open. One checks a task's
 * own notes and the goal's details dialog.
 */
package com.prinevio.ichframework.myplans;

import static com.prinevio.ichframework.myplans.MyPlanTasksTest.openGoal;
import static com.prinevio.ichframework.myplans.MyPlanTasksTest.openTask;
import static com.prinevio.ichframework.myplans.MyPlanTasksTest.openTasks;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.app;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.count;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.dialog;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.follow;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.idle;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.node;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.plan;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.signIn;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.startFor;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.tapRow;
import static com.selbevan.home.HomeTestSupport.home;
import static com.selbevan.patientapp.SignInTestSupport.openFromDrawer;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddNoteDialogFragment;
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment;
import com.prinevio.ichframework.myplans.dialogs.MyPlanDetailsDialogFragment;
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper;
import com.prinevio.ichframework.myplans.ui.MyPlanDetailsActivity;
import com.prinevio.ichframework.myplans.ui.MyPlanNotesContainerFragment;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Notes on a goal and on a task, read and added (two in a row on a goal, from the home shell); a goal's whole text in the details dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanNotesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /**
     * Builds "author: text" from one note row, so a single assertion checks both. The row is
     * tapped first, as before every findViewHolderForAdapterPosition read in these tests.
     */
    private static String noteAt(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rvNotes);
        tapRow(list, position);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvUser)).getText() + ": " + ((TextView) row.findViewById(R.id.tvUserNote)).getText();
    }

    @Test
    public void goalNotesAreReadAndAdded() throws Exception {
        FragmentActivity tasks = openTasks("8001", "Type 2 diabetes", false, 0);
        tasks.findViewById(R.id.tvNotes).performClick();
        idle();
        MyPlanNotesContainerFragment notes = dialog(tasks.getSupportFragmentManager(), MyPlanNotesContainerFragment.class);
        View root = notes.requireView();
        // rvNotes can be absent when the container first shows, so the null check guards count()
        // until the one stored note is listed.
        waitFor(() -> root.findViewById(R.id.rvNotes) != null && count(root, R.id.rvNotes) == 1);
        assertEquals("Jordan Lee: Bring your meter to the next visit.", noteAt(root, 0));

        root.findViewById(R.id.btnAddNote).performClick();
        idle();
        MyPlanAddNoteDialogFragment add = dialog(tasks.getSupportFragmentManager(), MyPlanAddNoteDialogFragment.class);
        // An empty note is refused with a toast rather than an error on the field.
        add.requireView().findViewById(R.id.btnSave).performClick();
        assertEquals(app().getString(R.string.note_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.requireView().findViewById(R.id.etAddNote)).setText("  My readings are lower this week. ");
        add.requireView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> node(backend, "8001", "8101", null).getAsJsonArray("comments").size() == 2);
        JsonObject note = node(backend, "8001", "8101", null).getAsJsonArray("comments").get(1).getAsJsonObject();
        assertEquals("My readings are lower this week.", note.get("text").getAsString());
        waitFor(() -> count(root, R.id.rvNotes) == 2);
        // The patient's own note shows the you label in place of an author name.
        assertEquals(app().getString(R.string.you) + ": My readings are lower this week.", noteAt(root, 1));
    }

    @Test
    public void twoNotesInARowOnAGoalAreBothStoredAndListed() throws Exception {
        ActivityController<AppContainer> shell = home(backend);
        AppContainer home = shell.get();
        openFromDrawer(home, "My Health Plan");
        RecyclerView problems = home.findViewById(R.id.rvProblems);
        // The signed-in store holds four problems for this user.
        waitFor(() -> count(home.findViewById(R.id.container), R.id.rvProblems) == 4);
        // Clearing the queue makes the next started activity the one from the problem tap.
        shadowOf(home).clearNextStartedActivities();
        tapRow(problems, 0);
        // Row 0 opens the problem's goals activity, and openGoal then opens the tasks of goal row
        // 0.
        FragmentActivity tasks = openGoal((FragmentActivity) startFor(shadowOf(home).getNextStartedActivity()), 0);
        tasks.findViewById(R.id.tvNotes).performClick();
        idle();
        View root = dialog(tasks.getSupportFragmentManager(), MyPlanNotesContainerFragment.class).requireView();
        waitFor(() -> root.findViewById(R.id.rvNotes) != null && count(root, R.id.rvNotes) == 1);

        // each note in a dialog of its own, closed once the note is stored
        String[] texts = {"Walked after dinner.", "Skipped the sweets."};
        for (int i = 0; i < texts.length; i++) {
            root.findViewById(R.id.btnAddNote).performClick();
            idle();
            View add = dialog(tasks.getSupportFragmentManager(), MyPlanAddNoteDialogFragment.class).requireView();
            ((EditText) add.findViewById(R.id.etAddNote)).setText(texts[i]);
            add.findViewById(R.id.btnSave).performClick();
            // One note already exists, so the first pass expects 2 stored notes and the second
            // expects 3. The local copy also gives the lambdas an effectively final value.
            int stored = i + 2;
            waitFor(() -> node(backend, "8001", "8101", null).getAsJsonArray("comments").size() == stored);
            waitFor(() -> count(root, R.id.rvNotes) == stored);
            // ivBack closes the spent add dialog, so dialog() finds a fresh one on the next pass.
            add.findViewById(R.id.ivBack).performClick();
            idle();
        }
        // The new notes sit at positions 1 and 2, after the existing note, in the order they were
        // written.
        assertEquals(app().getString(R.string.you) + ": " + texts[0], noteAt(root, 1));
        assertEquals(app().getString(R.string.you) + ": " + texts[1], noteAt(root, 2));
        // Requests are drained before the shell is destroyed, so no reply arrives to a torn-down
        // screen.
        BackendRule.waitForRequests();
        shell.pause().stop().destroy();
    }

    @Test
    public void recreatedGoalNotesStillOpenTheAddTaskForm() throws Exception {
        FragmentActivity goals = follow(host -> MyPlanNavigationHelper.INSTANCE.navigateToGoals(host, plan("8005", null, "My personal goals", true)));
        waitFor(() -> count(goals.findViewById(R.id.goalContainer), R.id.rcv) == 1);
        tapRow(goals.findViewById(R.id.goalContainer).findViewById(R.id.rcv), 0);
        // The tasks activity is built by hand for the ActivityController that recreate() needs.
        ActivityController<MyPlanDetailsActivity> tasks = Robolectric.buildActivity(MyPlanDetailsActivity.class,
                shadowOf(goals).getNextStartedActivity()).setup();
        tasks.get().findViewById(R.id.tvNotes).performClick();
        idle();
        // recreate() runs with the notes dialog open. The dialog is then found in the rebuilt
        // activity's fragment manager.
        tasks.recreate();
        FragmentActivity rotated = tasks.get();
        idle();
        View root = dialog(rotated.getSupportFragmentManager(), MyPlanNotesContainerFragment.class).requireView();
        // The notes container's addButton opens the add task form, not a note form.
        root.findViewById(R.id.addButton).performClick();
        idle();
        assertNotNull(dialog(rotated.getSupportFragmentManager(), MyPlanAddTaskDialogFragment.class));
        BackendRule.waitForRequests();
    }

    @Test
    public void taskNotesShowOnItsDetailsAndGoalTextOpensInFull() throws Exception {
        FragmentActivity tasks = openTasks("8001", "Type 2 diabetes", false, 0);
        FragmentActivity details = openTask(tasks, 0);
        View notes = details.findViewById(R.id.taskNotesContainer);
        // The task has no notes yet, so the empty view shows.
        waitFor(() -> notes.findViewById(R.id.tvNoDataAvailable).getVisibility() == View.VISIBLE);
        notes.findViewById(R.id.btnAddNote).performClick();
        idle();
        MyPlanAddNoteDialogFragment add = dialog(details.getSupportFragmentManager(), MyPlanAddNoteDialogFragment.class);
        // The add-note dialog is titled with the task's text.
        assertEquals("Check blood sugar every morning", ((TextView) add.requireView().findViewById(R.id.tvNoteTitle)).getText().toString());
        ((EditText) add.requireView().findViewById(R.id.etAddNote)).setText("Done before breakfast");
        add.requireView().findViewById(R.id.btnSave).performClick();
        // Three ids address task 8201 itself, so its comments array is separate from the goal's.
        waitFor(() -> node(backend, "8001", "8101", "8201").getAsJsonArray("comments").size() == 1);
        waitFor(() -> notes.findViewById(R.id.rvNotes) != null && count(notes, R.id.rvNotes) == 1);

        // the goal's "view more": its whole name and its attachments in the details dialog
        tasks.findViewById(R.id.viewMore).performClick();
        idle();
        MyPlanDetailsDialogFragment more = dialog(tasks.getSupportFragmentManager(), MyPlanDetailsDialogFragment.class);
        assertEquals("Lower my A1C below 7%", ((TextView) more.requireView().findViewById(R.id.tvGoalName)).getText().toString());
        assertEquals(1, count(more.requireView(), R.id.rvAttachments));
    }
}
