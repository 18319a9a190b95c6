/*
 * Checks the plan module's problem list as it sits under the home shell's header. openModule
 * builds a host activity with a header frame and a content frame, commits HeaderViewFragment and
 * MyPlanProblemFragment into them, and links each to the other. Through that link, the header's
 * filterLayout opens the fragment's filter dialog, and the fragment updates the header's badge.
 * The tests read rows and the badge, follow taps to the intents they queue, and apply the status
 * filter. They also turn off the account's patient-added care plan before opening and check that
 * the list shrinks.
 */
package com.prinevio.ichframework.myplans;

import static com.prinevio.ichframework.myplans.MyPlanTestSupport.app;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.count;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.dialog;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.idle;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.signIn;
import static com.prinevio.ichframework.myplans.MyPlanTestSupport.tapRow;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.myplans.dialogs.MyPlanFilterDialogFragment;
import com.prinevio.ichframework.myplans.model.MyPlanData;
import com.prinevio.ichframework.myplans.ui.MyPlanProblemFragment;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** My health plan's problems (module 99) and their status filter. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanProblemsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both fields are set by openModule. Started intents are read from mHost, and the badge and
     * filter button from mHeader.
     */
    private AppCompatActivity mHost;
    private HeaderViewFragment mHeader;

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /** The module under the home shell's header, added as AppContainer adds module 99. */
    private MyPlanProblemFragment openModule() {
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(mHost);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(mHost);
        // Fragments are added by container id, so each frame needs a generated id.
        header.setId(View.generateViewId());
        FrameLayout content = new FrameLayout(mHost);
        content.setId(View.generateViewId());
        root.addView(header);
        root.addView(content);
        mHost.setContentView(root);
        mHeader = new HeaderViewFragment();
        mHost.getSupportFragmentManager().beginTransaction().add(header.getId(), mHeader).commitNow();
        MyPlanProblemFragment plans = MyPlanProblemFragment.Companion.newInstance();
        // setHeaderView lets the fragment reach the header, and setActionListener lets header
        // actions reach the fragment.
        plans.setHeaderView(mHeader);
        mHost.getSupportFragmentManager().beginTransaction().add(content.getId(), plans).commitNow();
        mHeader.setActionListener(plans);
        return plans;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvProblemName)).getText().toString();
    }

    @Test
    public void openAndSavedProblemsFirstThenTheFilterAndAProblemsGoals() throws Exception {
        MyPlanProblemFragment plans = openModule();
        RecyclerView list = plans.requireView().findViewById(R.id.rvProblems);
        // Four rows: two care-team problems, the catch-all problem listed under the my goals
        // title, and the patient's own plan.
        waitFor(() -> count(plans.requireView(), R.id.rvProblems) == 4);
        tapRow(list, 0);
        assertEquals("Type 2 diabetes", title(list, 0));
        assertEquals("High blood pressure", title(list, 1));
        // the care team's catch-all "Other" problem shows as the patient's goals
        assertEquals(app().getString(R.string.my_goals_title), title(list, 2));
        assertEquals("My personal goals", title(list, 3));
        // The badge reads 2 while Open and In progress are checked, and 1 after only Completed is
        // checked, so it follows the checked statuses.
        assertEquals("2", mHeader.filterBadgeCount.getText().toString());

        // a problem opens its goals; "Other" opens the tasks of its goal
        tapRow(list, 0);
        Intent goals = shadowOf(mHost).getNextStartedActivity();
        // The problem row queues screenType 1 with the problem in keyMyPlan. The catch-all row
        // queues screenType 2 with its goal's id.
        assertEquals(1, goals.getIntExtra("screenType", 0));
        assertEquals("Type 2 diabetes", ((MyPlanData) goals.getSerializableExtra("keyMyPlan")).getProblemName());
        tapRow(list, 2);
        Intent tasks = shadowOf(mHost).getNextStartedActivity();
        assertEquals(2, tasks.getIntExtra("screenType", 0));
        assertEquals("8105", ((MyPlanData) tasks.getSerializableExtra("keyMyPlan")).getGoalId());

        // completed problems only
        mHeader.requireView().findViewById(R.id.filterLayout).performClick();
        idle();
        // The filter dialog belongs to the plan fragment's child manager, not the activity's.
        MyPlanFilterDialogFragment filter = dialog(plans.getChildFragmentManager(), MyPlanFilterDialogFragment.class);
        View form = filter.requireView();
        assertTrue(((CheckBox) form.findViewById(R.id.cbOpen)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.cbInProgress)).isChecked());
        ((CheckBox) form.findViewById(R.id.cbOpen)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.cbInProgress)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.cbCompleted)).setChecked(true);
        form.findViewById(R.id.btnApply).performClick();
        // With only Completed checked, one problem remains.
        waitFor(() -> count(plans.requireView(), R.id.rvProblems) == 1);
        tapRow(list, 0);
        assertEquals("Healthy weight", title(list, 0));
        assertEquals("1", mHeader.filterBadgeCount.getText().toString());
    }

    @Test
    public void patientsOwnPlanIsLeftOutUnlessTheirAccountAllowsIt() throws Exception {
        // The flag is changed in the stored user data before openModule, so the first load already
        // sees it.
        UserModel user = UserPreference.getUserData(app());
        user.setPatientAddedCarePlan(false);
        UserPreference.setUserData(app(), user);
        MyPlanProblemFragment plans = openModule();
        // Three rows remain, with the catch-all problem now last.
        waitFor(() -> count(plans.requireView(), R.id.rvProblems) == 3);
        RecyclerView list = plans.requireView().findViewById(R.id.rvProblems);
        tapRow(list, 2);
        assertEquals(app().getString(R.string.my_goals_title), title(list, 2));
    }
}
