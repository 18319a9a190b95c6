package com.prinevio.ichframework.planofcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.view.add_task.AddCustomGoalActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskOfTaskManagerActivity;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The custom-goal picker and the task manager's add-task form. */
@RunWith(RobolectricTestRunner.class)
public class PlanOfCareFormsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend.signInApp();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void customGoalPickerReturnsThePickedOrTypedGoal() {
        AddTaskActivity.goalListModels.clear();
        AddTaskActivity.goalListModels.add(new ProblemGoalListModel("Lower my A1C below 7%", "8101", "Type 2 diabetes", "1001", 4));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomGoalActivity.class)
                .putExtra("type", "goal").putExtra("goalLabel", "");
        Activity picker = Robolectric.buildActivity(AddCustomGoalActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.goalRecyclerView);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.txtSave).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Lower my A1C below 7%", result.getStringExtra("goal"));
        assertEquals("8101", result.getStringExtra("problem_id"));
        assertEquals(4, result.getIntExtra("task_order", -1));

        Activity typed = Robolectric.buildActivity(AddCustomGoalActivity.class, intent).setup().get();
        ((TextView) typed.findViewById(R.id.edtGoal)).setText("Walk to work");
        typed.findViewById(R.id.txtSave).performClick();
        assertEquals("Walk to work", shadowOf(typed).getResultIntent().getStringExtra("goal"));
    }

    @Test
    public void taskManagerFormNeedsAGoalATaskAndAnAssignee() {
        Activity form = Robolectric.buildActivity(AddTaskOfTaskManagerActivity.class).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select goal", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spnGoal)).setSelection(1);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please add task", ((TextView) form.findViewById(R.id.edtTask)).getError());
        ((TextView) form.findViewById(R.id.edtTask)).setText("Check feet daily");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter assignee", ((TextView) form.findViewById(R.id.edtAssignee)).getError());
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.edtAssignee)).setText("Alex Morgan");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
    }
}
