/*
 * Robolectric tests of the plan-of-care screens. They fetch the care-plan tree through
 * MyPlanProblemsViewModel and render its first entry with PlanOfCareRecyclerViewAdapter. From
 * there they follow a goal row into the goal pager and then the task pager, and check task status
 * changes in the backend store. Two more tests cover the custom-goal picker, which reads the
 * static AddTaskActivity.goalListModels, and the validation of the task manager's add-task form.
 * Each navigation is followed by building the started PocDetailsContainerActivity and idling the
 * main looper, so its pager pages exist before they are read.
 */
package com.prinevio.ichframework.planofcare;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanProblemsViewModel;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.PocDetailsContainerActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddCustomGoalActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskOfTaskManagerActivity;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The plan-of-care goal row and its goal/task pager; the custom-goal picker and the task manager's add-task form. */
@RunWith(RobolectricTestRunner.class)
public class PlanOfCareTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        backend.signInApp();
    }

    private static void layout(View view) {
        // Exact 1080 wide by 4000 high lays the view out with room for all rows. Without a layout,
        // findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Looks only in the first goal of care plan 8001. Returns the matching task's stored object,
     * or null if no task has that id.
     */
    private JsonObject task(String id) {
        for (com.google.gson.JsonElement t : backend.store().byId("carePlans", "8001").getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks")) {
            if (id.equals(t.getAsJsonObject().get("id").getAsString())) return t.getAsJsonObject();
        }
        // Reached when no task has the id; callers that chain .get on the result would then throw.
        return null;
    }

    private static Activity start(Intent intent) {
        // Only PocDetailsContainerActivity is built; any other target yields null, and the next
        // findViewById throws.
        return intent.getComponent().getClassName().equals(PocDetailsContainerActivity.class.getName())
                ? Robolectric.buildActivity(PocDetailsContainerActivity.class, intent).setup().get() : null;
    }

    @Test
    public void goalRowOpensThePagerWhereATaskIsCompletedAndReopened() throws Exception {
        // the open problems' whole tree, as the care plan view model fetches it
        LiveData<ApiResponse<CarePlanListApiResponse>> tree = new MyPlanProblemsViewModel().getPlanOfCare();
        // The empty observer keeps the LiveData active so the fetch runs; waitFor then polls until
        // a value arrives.
        tree.observeForever(r -> { });
        waitFor(() -> tree.getValue() != null);
        // The first plan under "careTeamPlanOfCare" is expected to be the diabetes problem.
        CarePlan diabetes = tree.getValue().getBody().getMsg().get("careTeamPlanOfCare").get(0);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(new PlanOfCareRecyclerViewAdapter(diabetes));
        host.setContentView(rows);
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row title joins the problem name and the goal name with a colon.
        assertEquals("Type 2 diabetes:Lower my A1C below 7%", ((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString());
        row.findViewById(R.id.imgExpand).performClick();
        // The view is laid out again after expanding, so the child container and its task list are
        // measured.
        layout(rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.child_container).getVisibility());
        // The expanded goal lists its four tasks.
        assertEquals(4, ((RecyclerView) row.findViewById(R.id.task_recycleview)).getAdapter().getItemCount());

        row.findViewById(R.id.row_container).performClick();
        // Tapping the row container starts the goal pager, which is built here from the captured
        // intent.
        Activity goals = start(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The counter reads "1/3": the first of the problem's three goals.
        assertEquals(goals.getString(R.string.POC_GOAL) + " 1/3", ((TextView) goals.findViewById(R.id.backText)).getText().toString());
        assertEquals("Lower my A1C below 7%", ((TextView) goals.findViewById(R.id.tvGoalLabel)).getText().toString());
        goals.findViewById(R.id.btnGoToTask).performClick();
        Activity tasks = start(shadowOf(goals).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The task pager opens on the first of the goal's four tasks.
        assertEquals(tasks.getString(R.string.POC_TASK) + " 1/4", ((TextView) tasks.findViewById(R.id.backText)).getText().toString());

        TextView status = tasks.findViewById(R.id.tvBtnStatus);
        assertEquals(tasks.getString(R.string.mark_as_completed), status.getText().toString());
        status.performClick();
        // The status change is saved asynchronously. The test waits for the store to show
        // "complete", then for the toast.
        waitFor(() -> "complete".equals(task("8201").get("status").getAsString()));
        waitFor(() -> tasks.getString(R.string.Task_hasbeen_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tasks.getString(R.string.reopen), status.getText().toString());

        // reopening asks first
        status.performClick();
        // Reopening shows a confirmation dialog; its negative button performs the reopen, as the
        // store check shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(() -> "open".equals(task("8201").get("status").getAsString()));
        // Reopening also clears the stored completeDate to an empty string.
        assertEquals("", task("8201").get("completeDate").getAsString());
    }

    @Test
    public void customGoalPickerReturnsThePickedOrTypedGoal() {
        // The list is static and outlives a single test, so it is cleared before the picker reads
        // it.
        AddTaskActivity.goalListModels.clear();
        // The last argument, 4, comes back as the result's task_order.
        AddTaskActivity.goalListModels.add(new ProblemGoalListModel("Lower my A1C below 7%", "8101", "Type 2 diabetes", "1001", 4));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomGoalActivity.class)
                .putExtra("type", "goal").putExtra("goalLabel", "");
        Activity picker = Robolectric.buildActivity(AddCustomGoalActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.goalRecyclerView);
        layout(list);
        // Picking row 0 and saving returns that entry's goal, problem_id and task_order with
        // RESULT_OK.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.txtSave).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Lower my A1C below 7%", result.getStringExtra("goal"));
        assertEquals("8101", result.getStringExtra("problem_id"));
        assertEquals(4, result.getIntExtra("task_order", -1));

        // A second picker gets the same intent, but the goal is typed instead of picked; the typed
        // text becomes the returned goal.
        Activity typed = Robolectric.buildActivity(AddCustomGoalActivity.class, intent).setup().get();
        ((TextView) typed.findViewById(R.id.edtGoal)).setText("Walk to work");
        typed.findViewById(R.id.txtSave).performClick();
        assertEquals("Walk to work", shadowOf(typed).getResultIntent().getStringExtra("goal"));
    }

    @Test
    public void taskManagerFormNeedsAGoalATaskAndAnAssignee() {
        Activity form = Robolectric.buildActivity(AddTaskOfTaskManagerActivity.class).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        // Saving checks goal, task and assignee in that order and stops at the first missing one.
        // A missing goal shows a toast; the other two set an error on their field.
        assertEquals("Please select goal", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spnGoal)).setSelection(1);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please add task", ((TextView) form.findViewById(R.id.edtTask)).getError());
        ((TextView) form.findViewById(R.id.edtTask)).setText("Check feet daily");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter assignee", ((TextView) form.findViewById(R.id.edtAssignee)).getError());
        // A save that fails validation leaves the form open.
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.edtAssignee)).setText("Alex Morgan");
        form.findViewById(R.id.btnSave).performClick();
        // Only a save with all three filled in finishes the form.
        assertTrue(form.isFinishing());
    }

    /** The first goal's task pager, opened from the goal row as the patient does. */
    private static Activity tasksOfFirstGoal() throws Exception {
        // Takes the same path as the first test: fetch the tree, tap the first goal row, then go
        // from the goal pager to the task pager.
        LiveData<ApiResponse<CarePlanListApiResponse>> tree = new MyPlanProblemsViewModel().getPlanOfCare();
        tree.observeForever(r -> { });
        waitFor(() -> tree.getValue() != null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(new PlanOfCareRecyclerViewAdapter(tree.getValue().getBody().getMsg().get("careTeamPlanOfCare").get(0)));
        host.setContentView(rows);
        layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_container).performClick();
        Activity goals = start(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        goals.findViewById(R.id.btnGoToTask).performClick();
        Activity tasks = start(shadowOf(goals).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return tasks;
    }

    @Test
    public void anOpenTaskScrolledUntilItsButtonShrinksIsCompletedByIt() throws Exception {
        Activity tasks = tasksOfFirstGoal();

        // scrolling the open task's details shrinks its button and clears the label
        NestedScrollView scroll = tasks.findViewById(R.id.scrollView);
        // A height of 100 makes the details taller than the view, so scrollTo can move the content
        // by 10.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 100);
        scroll.scrollTo(0, 10);
        TextView status = tasks.findViewById(R.id.tvBtnStatus);
        // Once scrolled, the button shows no label.
        assertEquals("", status.getText().toString());
        // The shrunken, label-less button still completes the task.
        status.performClick();
        waitFor(() -> "complete".equals(task("8201").get("status").getAsString()));
    }

    @Test
    public void aTaskSavedForLaterThatIsCompletedShowsAsCompleted() throws Exception {
        Activity tasks = tasksOfFirstGoal();
        // the goal's third task, "Join the diabetes class", is saved for later
        ((ViewPager) tasks.findViewById(R.id.viewPagerGoalsTasks)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Finds the pager fragment whose "pocTaskData" argument is task 8203. If none matches,
        // page stays null and the next line throws.
        for (Fragment f : ((AppCompatActivity) tasks).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getSerializable("pocTaskData") instanceof Task
                    && "8203".equals(((Task) f.getArguments().getSerializable("pocTaskData")).get_id())) page = f.getView();
        }
        TextView status = page.findViewById(R.id.tvBtnStatus);
        assertEquals(tasks.getString(R.string.mark_as_completed), status.getText().toString());
        status.performClick();
        waitFor(() -> "complete".equals(task("8203").get("status").getAsString()));
        // Waits for the rule's pending requests before the toast is read, so the latest toast is
        // the one the completion shows.
        BackendRule.waitForRequests();
        assertEquals(tasks.getString(R.string.Task_hasbeen_completed), ShadowToast.getTextOfLatestToast());
        // After completion the task's button offers reopen.
        assertEquals(tasks.getString(R.string.reopen), status.getText().toString());
    }
}
