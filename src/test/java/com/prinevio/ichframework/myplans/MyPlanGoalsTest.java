/*
 * Walks the plan module's goals screen. follow() opens it through MyPlanNavigationHelper with a
 * plan built by plan(problemId, goalId, name, patientAdded). count() and tapRow() read the goal
 * lists, and dialog() finds the add or edit goal fragment. node() reads the problem or goal back
 * from the backend store, so each action on screen is checked against what was sent. The tests
 * cover a care-team problem's goals by tab and its locked goal, and a personal goal added with an
 * attachment, then edited and deleted from the tasks activity. They also cover a goal added after
 * the goals activity is recreated with its form open. pickFile hands the attachment fragment a
 * real cache file through onActivityResult.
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
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.tapRow;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddGoalDialogFragment;
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper;
import com.prinevio.ichframework.myplans.ui.MyPlanDetailsActivity;
import com.prinevio.ichframework.myplans.utils.MyPlanAlertDialogFragment;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.AddAttachmentFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRule;

/** A problem's goals in their three tabs, and a personal goal added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanGoalsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /**
     * Returns the trimmed title of the row at that position. findViewHolderForAdapterPosition
     * gives null for a row that has no bound view holder, so each caller taps that row first.
     */
    private static String goalName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvGoalName)).getText().toString().trim();
    }

    @Test
    public void goalsOfAProblemByStatusAndLockedGoalTellsItsStart() throws Exception {
        // A care-team problem (patientAdded false) hides the add button, and its first tab holds
        // two goals.
        FragmentActivity goals = follow(host -> MyPlanNavigationHelper.INSTANCE.navigateToGoals(host, plan("8001", null, "Type 2 diabetes", false)));
        View root = goals.findViewById(R.id.goalContainer).getRootView();
        assertEquals("Type 2 diabetes", ((TextView) goals.findViewById(R.id.tvProblemName)).getText().toString());
        assertEquals(View.GONE, goals.findViewById(R.id.addButton).getVisibility());
        waitFor(() -> count(root, R.id.rcv) == 2);
        RecyclerView list = goals.findViewById(R.id.rcv);
        tapRow(list, 0);
        assertEquals("Lower my A1C below 7%", goalName(list, 0));
        // The task count is compared as the CharSequence the view holds.
        assertEquals("4 tasks", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTaskCount)).getText());

        // the insulin goal starts in 2099: its row tells when instead of opening
        shadowOf(goals).clearNextStartedActivities();
        // Clearing the queue drops the intent from row 0's earlier tap. The null read after the
        // alert therefore proves this locked row started nothing.
        tapRow(list, 1);
        MyPlanAlertDialogFragment alert = dialog(goals.getSupportFragmentManager(), MyPlanAlertDialogFragment.class);
        assertNotNull(alert);
        // The alert's message names the goal's start year rather than opening its tasks.
        assertTrue(((TextView) alert.requireView().findViewById(R.id.tvAlertMessage)).getText().toString().contains("2099"));
        assertNull(shadowOf(goals).getNextStartedActivity());
        alert.dismiss();

        TabLayout tabs = goals.findViewById(R.id.tabs);
        // Selecting tab 2 swaps in a new page with its own rcv. That is why the container is
        // searched again instead of reusing list, and the page holds one completed goal.
        tabs.getTabAt(2).select();
        waitFor(() -> count(goals.findViewById(R.id.goalContainer), R.id.rcv) == 1);
        RecyclerView completed = goals.findViewById(R.id.goalContainer).findViewById(R.id.rcv);
        tapRow(completed, 0);
        assertEquals("Learn to count carbohydrates", goalName(completed, 0));
    }

    @Test
    public void personalGoalIsAddedWithAnAttachmentThenEditedAndDeleted() throws Exception {
        // A patient-added problem shows the add button and starts with one goal.
        FragmentActivity goals = follow(host -> MyPlanNavigationHelper.INSTANCE.navigateToGoals(host, plan("8005", null, "My personal goals", true)));
        waitFor(() -> count(goals.findViewById(R.id.goalContainer), R.id.rcv) == 1);
        goals.findViewById(R.id.addButton).performClick();
        idle();
        MyPlanAddGoalDialogFragment add = dialog(goals.getSupportFragmentManager(), MyPlanAddGoalDialogFragment.class);
        View form = add.requireView();

        // no title: the form says so and nothing is sent
        form.findViewById(R.id.btnGoalSave).performClick();
        idle();
        assertEquals(app().getString(R.string.cp_enter_goal), ((EditText) form.findViewById(R.id.addGoalEt)).getError());
        assertEquals(1, node(backend, "8005", null, null).getAsJsonArray("goals").size());

        ((EditText) form.findViewById(R.id.addGoalEt)).setText("Drink more water");
        ((EditText) form.findViewById(R.id.edtVideoLink)).setText("https://video.example/water");
        // The attachment fragment is a child of the dialog, found by its container id.
        pickFile((AddAttachmentFragment) add.getChildFragmentManager().findFragmentById(R.id.goalAttachmentFragment), "water.pdf");
        form.findViewById(R.id.btnGoalSave).performClick();
        // Two goals in the store means the save went through. Index 1 is the new goal, stored
        // after the existing one.
        waitFor(() -> node(backend, "8005", null, null).getAsJsonArray("goals").size() == 2);
        JsonObject added = node(backend, "8005", null, null).getAsJsonArray("goals").get(1).getAsJsonObject();
        assertEquals("Drink more water", added.get("goalLabel").getAsString());
        assertEquals("https://video.example/water", added.get("links").getAsString());
        // the file was uploaded first; the goal keeps where it is served
        String url = added.getAsJsonArray("attachments").get(0).getAsJsonObject().get("url").getAsString();
        JsonObject upload = backend.store().byId("uploads", url.substring(url.lastIndexOf('/') + 1));
        assertEquals("%PDF-1.4 water", new String(java.util.Base64.getDecoder().decode(upload.get("data").getAsString())));
        // The list refresh trails the store write, so it needs its own wait.
        waitFor(() -> count(goals.findViewById(R.id.goalContainer), R.id.rcv) == 2);

        // the new goal's tasks screen edits it, then deletes it
        RecyclerView list = goals.findViewById(R.id.goalContainer).findViewById(R.id.rcv);
        tapRow(list, 1);
        // startFor builds the tasks activity from the intent that the tap on row 1 queued.
        FragmentActivity tasks = (FragmentActivity) MyPlanTestSupport.startFor(shadowOf(goals).getNextStartedActivity());
        tasks.findViewById(R.id.editButton).performClick();
        idle();
        MyPlanAddGoalDialogFragment edit = dialog(tasks.getSupportFragmentManager(), MyPlanAddGoalDialogFragment.class);
        EditText title = edit.requireView().findViewById(R.id.addGoalEt);
        assertEquals("Drink more water", title.getText().toString());
        title.setText("Drink two litres of water");
        edit.requireView().findViewById(R.id.btnGoalSave).performClick();
        // The id comes from the stored goal, so node() can address that goal directly for the edit
        // and delete checks.
        String id = added.get("id").getAsString();
        waitFor(() -> "Drink two litres of water".equals(node(backend, "8005", id, null).get("goalLabel").getAsString()));
        // Editing the title keeps the one attachment added at creation.
        assertEquals(1, node(backend, "8005", id, null).getAsJsonArray("attachments").size());
        waitFor(() -> ((TextView) tasks.findViewById(R.id.tvGoalName)).getText().toString().equals("Drink two litres of water"));

        tasks.findViewById(R.id.editButton).performClick();
        idle();
        dialog(tasks.getSupportFragmentManager(), MyPlanAddGoalDialogFragment.class).requireView().findViewById(R.id.btnGoalDelete).performClick();
        // Deletion is confirmed with the negative button, as in the other delete dialogs.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        // Both waits are needed: the store losing the goal shows the request was made, and
        // isFinishing shows the tasks screen closed itself afterwards.
        waitFor(() -> node(backend, "8005", id, null) == null);
        waitFor(tasks::isFinishing);
    }

    @Test
    public void aGoalAddedAfterTheFormIsRecreatedShowsInTheList() throws Exception {
        // The goals activity is built by hand instead of through follow(), so the test holds the
        // ActivityController that recreate() needs.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyPlanNavigationHelper.INSTANCE.navigateToGoals(host, plan("8005", null, "My personal goals", true));
        ActivityController<MyPlanDetailsActivity> goals = Robolectric.buildActivity(MyPlanDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> count(goals.get().findViewById(R.id.goalContainer), R.id.rcv) == 1);
        goals.get().findViewById(R.id.addButton).performClick();
        idle();
        // recreate() rebuilds the activity while the add form is showing. The form is then looked
        // up in the new activity's fragment manager, and its save must still reach the new list,
        // taking it from 1 row to 2.
        goals.recreate();
        FragmentActivity rotated = goals.get();
        waitFor(() -> count(rotated.findViewById(R.id.goalContainer), R.id.rcv) == 1);
        View form = dialog(rotated.getSupportFragmentManager(), MyPlanAddGoalDialogFragment.class).requireView();
        ((EditText) form.findViewById(R.id.addGoalEt)).setText("Sleep eight hours");
        form.findViewById(R.id.btnGoalSave).performClick();
        waitFor(() -> node(backend, "8005", null, null).getAsJsonArray("goals").size() == 2);
        waitFor(() -> count(rotated.findViewById(R.id.goalContainer), R.id.rcv) == 2);
    }

    /** The patient picks a file: the picker hands the fragment its uri. */
    static void pickFile(AddAttachmentFragment attachments, String name) throws Exception {
        // The file is written to the app's cache so that Uri.fromFile points at real bytes the
        // fragment can read.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4 water".getBytes());
        }
        // Called directly with code 4102, RESULT_OK and the uri as the intent's data, the way a
        // picker's reply arrives. idle() then runs whatever the fragment posted.
        attachments.onActivityResult(4102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }
}
