/*
 * Exercises a goal's tasks screen and a task's details, and provides openTasks, openGoal and
 * openTask to the notes tests. Navigation runs from the goals activity to the tasks activity to
 * the details activity. Each next activity is built by startFor from the intent that the previous
 * row tap queued. Tab badges are read from each tab's custom view. Task changes go through
 * MyPlanAddTaskDialogFragment and are checked with node() against the task in the backend store,
 * addressed by problem, goal and task id. A care-team task's details hide the edit button. A
 * personal goal's tasks are also added, edited and deleted.
 */
package com.prinevio.ichframework.myplans;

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
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment;
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper;
import com.prinevio.ichframework.myplans.utils.MyPlanAlertDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** A goal's tasks with their badges and attachments; tasks added, edited, done, saved for later, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanTasksTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /** The problem's goals, then the tasks of the goal on that row, as a patient taps through. */
    static FragmentActivity openTasks(String problemId, String problemName, boolean patientAdded, int goalRow) throws Exception {
        // plan() gets no goal id, because the goal is chosen later by tapping its row.
        return openGoal(follow(host -> MyPlanNavigationHelper.INSTANCE.navigateToGoals(host, plan(problemId, null, problemName, patientAdded))), goalRow);
    }

    /** The tasks of the goal on that row of a problem's goals. */
    static FragmentActivity openGoal(FragmentActivity goals, int goalRow) throws Exception {
        // "> goalRow" waits until that row exists: goalRow 0 needs at least one row.
        waitFor(() -> count(goals.findViewById(R.id.goalContainer), R.id.rcv) > goalRow);
        tapRow(goals.findViewById(R.id.goalContainer).findViewById(R.id.rcv), goalRow);
        return (FragmentActivity) startFor(shadowOf(goals).getNextStartedActivity());
    }

    /** The task on that row of the open tab opens its details. */
    static FragmentActivity openTask(FragmentActivity tasks, int row) throws Exception {
        waitFor(() -> count(tasks.findViewById(R.id.taskContainer), R.id.rcv) > row);
        tapRow(tasks.findViewById(R.id.taskContainer).findViewById(R.id.rcv), row);
        return (FragmentActivity) startFor(shadowOf(tasks).getNextStartedActivity());
    }

    private static String badge(TabLayout tabs, int tab) {
        TextView badge = tabs.getTabAt(tab).getCustomView().findViewById(R.id.badgeCount);
        // An invisible badge reads as "", so a hidden count is told apart from a shown one.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void tasksByStatusWithBadgeCountsAndGoalAttachments() throws Exception {
        FragmentActivity tasks = openTasks("8001", "Type 2 diabetes", false, 0);
        assertEquals("Lower my A1C below 7%", ((TextView) tasks.findViewById(R.id.tvGoalName)).getText().toString());
        TabLayout tabs = tasks.findViewById(R.id.tabs);
        // The open tab counts 2 tasks, matching the page's two rows. Tab 1 and the saved tab hold
        // one task each.
        waitFor(() -> badge(tabs, 0).equals("2"));
        assertEquals("1", badge(tabs, 1));
        assertEquals("1", badge(tabs, 2));
        assertEquals(View.GONE, tasks.findViewById(R.id.addButton).getVisibility());
        View page = tasks.findViewById(R.id.taskContainer);
        waitFor(() -> count(page, R.id.rcv) == 2);
        // One of the two rows carries an attachment list.
        assertEquals(1, count(page, R.id.rvAttachments));

        // the lock shows on the task that starts in 2099, whose row tells when instead of opening
        RecyclerView list = page.findViewById(R.id.rcv);
        // Row 1 is locked, so the tap shows an alert and starts no activity.
        tapRow(list, 1);
        assertNotNull(dialog(tasks.getSupportFragmentManager(), MyPlanAlertDialogFragment.class));
        assertNull(shadowOf(tasks).getNextStartedActivity());

        // Tab 2 lists saved-for-later tasks.
        tabs.getTabAt(2).select();
        waitFor(() -> count(tasks.findViewById(R.id.taskContainer), R.id.rcv) == 1);
        RecyclerView saved = tasks.findViewById(R.id.taskContainer).findViewById(R.id.rcv);
        tapRow(saved, 0);
        assertEquals("Join the diabetes class",
                ((TextView) saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTaskTile)).getText().toString().trim());
    }

    @Test
    public void personalTaskIsCheckedAddedEditedDoneAndDeleted() throws Exception {
        FragmentActivity tasks = openTasks("8005", "My personal goals", true, 0);
        TabLayout tabs = tasks.findViewById(R.id.tabs);
        waitFor(() -> badge(tabs, 0).equals("1"));
        tasks.findViewById(R.id.addButton).performClick();
        idle();
        MyPlanAddTaskDialogFragment add = dialog(tasks.getSupportFragmentManager(), MyPlanAddTaskDialogFragment.class);
        View form = add.requireView();
        // The add form is prefilled with the goal's title in addGoalEt.
        assertEquals("Sleep eight hours a night", ((TextView) form.findViewById(R.id.addGoalEt)).getText().toString());

        // no title, then a due date before the start: each is refused before anything is sent
        form.findViewById(R.id.btnTaskSave).performClick();
        idle();
        assertEquals(app().getString(R.string.cp_please_enter_title), ((EditText) form.findViewById(R.id.addTaskEt)).getError());
        ((EditText) form.findViewById(R.id.addTaskEt)).setText("Read before bed");
        ((TextView) form.findViewById(R.id.tvDueDate)).setText("Jan 01, 2020");
        form.findViewById(R.id.btnTaskSave).performClick();
        idle();
        assertEquals(app().getString(R.string.date_validation_string), ShadowToast.getTextOfLatestToast());
        assertEquals(1, node(backend, "8005", "8106", null).getAsJsonArray("tasks").size());

        ((TextView) form.findViewById(R.id.tvDueDate)).setText("Mar 20, 2099");
        form.findViewById(R.id.btnTaskSave).performClick();
        // The store now holds the new task at index 1.
        waitFor(() -> node(backend, "8005", "8106", null).getAsJsonArray("tasks").size() == 2);
        JsonObject added = node(backend, "8005", "8106", null).getAsJsonArray("tasks").get(1).getAsJsonObject();
        assertEquals("Read before bed", added.get("taskLabel").getAsString());
        assertEquals("patient", added.get("taskType").getAsString());
        assertEquals("low", added.get("priority").getAsString());
        // Only the first ten characters of dueDate are compared, so any time part after the date
        // is ignored.
        assertEquals("2099-03-20", added.get("dueDate").getAsString().substring(0, 10));
        assertEquals("Alex Morgan", added.getAsJsonObject("assignedTo").get("fullName").getAsString());
        waitFor(() -> badge(tabs, 0).equals("2"));

        // its details: edit it, mark it done, then delete it
        String id = added.get("id").getAsString();
        // Row 1 is the new task, listed after the existing one.
        FragmentActivity details = openTask(tasks, 1);
        details.findViewById(R.id.editButton).performClick();
        idle();
        MyPlanAddTaskDialogFragment edit = dialog(details.getSupportFragmentManager(), MyPlanAddTaskDialogFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.addTaskEt)).setText("Read a book before bed");
        edit.requireView().findViewById(R.id.btnTaskSave).performClick();
        waitFor(() -> "Read a book before bed".equals(node(backend, "8005", "8106", id).get("taskLabel").getAsString()));
        // the form closes once the app has the answer; opened again before that, the closing one would be found
        waitFor(() -> !edit.isAdded());

        details.findViewById(R.id.editButton).performClick();
        idle();
        MyPlanAddTaskDialogFragment again = dialog(details.getSupportFragmentManager(), MyPlanAddTaskDialogFragment.class);
        // Marking as done sets the stored status to complete and switches the button's label to
        // reactivate.
        again.requireView().findViewById(R.id.btnMarkAsDone).performClick();
        waitFor(() -> "complete".equals(node(backend, "8005", "8106", id).get("status").getAsString()));
        waitFor(() -> app().getString(R.string.reactivate_this_task).contentEquals(
                ((TextView) again.requireView().findViewById(R.id.tvMarkAsDoneLabel)).getText()));
        again.requireView().findViewById(R.id.btnTaskDelete).performClick();
        // Deletion is confirmed with the negative button. The details screen then finishes once
        // the store has lost the task.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(() -> node(backend, "8005", "8106", id) == null);
        waitFor(details::isFinishing);
    }

    @Test
    public void taskDetailsMarksDoneSavesForLaterAndKeepsALockedTask() throws Exception {
        FragmentActivity tasks = openTasks("8001", "Type 2 diabetes", false, 0);
        FragmentActivity details = openTask(tasks, 0);
        assertEquals("Check blood sugar every morning", ((TextView) details.findViewById(R.id.tvTaskDetails)).getText().toString());
        // A care-team task has no edit button, and its priority shows with the high label.
        assertEquals(View.GONE, details.findViewById(R.id.editButton).getVisibility());
        assertEquals(app().getString(R.string.ms_high), ((TextView) details.findViewById(R.id.tvTaskPriority)).getText().toString());
        // The same button toggles: the first tap completes the task and hides saved-for-later. The
        // second tap reopens it and leaves completeDate empty.
        details.findViewById(R.id.btnMarkAsDone).performClick();
        waitFor(() -> "complete".equals(node(backend, "8001", "8101", "8201").get("status").getAsString()));
        waitFor(() -> app().getString(R.string.completed).contentEquals(((TextView) details.findViewById(R.id.tvTaskStatus)).getText()));
        assertEquals(View.GONE, details.findViewById(R.id.savedForLaterContainer).getVisibility());
        details.findViewById(R.id.btnMarkAsDone).performClick();
        waitFor(() -> "open".equals(node(backend, "8001", "8101", "8201").get("status").getAsString()));
        assertEquals("", node(backend, "8001", "8101", "8201").get("completeDate").getAsString());
        // Saving for later stores the status as inactive.
        details.findViewById(R.id.btnSaveForLater).performClick();
        waitFor(() -> "inactive".equals(node(backend, "8001", "8101", "8201").get("status").getAsString()));

        // the saved task leaves the open tab, whose badge counts one task less
        TabLayout tabs = tasks.findViewById(R.id.tabs);
        // Before the save there were 2 open tasks and 1 saved. Moving this one gives 1 open and 2
        // saved.
        waitFor(() -> badge(tabs, 0).equals("1") && badge(tabs, 2).equals("2"));
    }
}
