/*
 * Static helpers for Robolectric tests of the My Plan screens. They sign in through the backend
 * rule, drain the main looper, and build the activity that a navigation starts. They also find a
 * showing dialog fragment, count and tap recycler rows, and read care-plan nodes from the backend
 * store. follow starts a bare host and lets the navigation start something from it, then builds
 * that target from the same intent through startFor. Rows can be tapped only after the list is
 * measured and laid out, because view holders exist only for laid-out positions.
 */
package com.prinevio.ichframework.myplans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.myplans.model.MyPlanData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/** Signs the demo patient in (with Picasso for the banners) and opens My Plan screens the way the app does. */
final class MyPlanTestSupport {

    /**
     * No instances; every member is static.
     */
    private MyPlanTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(BackendRule backend) throws Exception {
        backend.signInApp();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so work that a click or a load posts has
        // happened before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A problem's data as its card hands it on (MyPlanProblemsListAdapter). */
    static MyPlanData plan(String problemId, String goalId, String problemName, boolean patientAdded) {
        // Only the two ids, the name and the patient-added flag carry data; every other argument
        // is null or false.
        return new MyPlanData(problemId, goalId, problemName, null, null, patientAdded, false, null, null, null);
    }

    /** Starts the activity that the given navigation asks for, from a plain host screen. */
    static FragmentActivity follow(java.util.function.Consumer<Activity> navigation) {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation.accept(host);
        // getNextStartedActivity returns null when the navigation started nothing, so the
        // assertion fails with its message instead of a later NullPointerException.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        // The cast throws ClassCastException if the started screen is not a FragmentActivity.
        return (FragmentActivity) startFor(next);
    }

    static Activity startFor(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception in an AssertionError makes a bad class name fail the
            // test.
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment of that type shown anywhere under the manager. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(FragmentManager manager, Class<T> type) {
        // Depth-first search. A fragment of the type counts only if its dialog exists and is
        // showing; otherwise its child manager is searched. The first match is returned, and null
        // if there is none.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (T) f;
            }
            // Only added fragments are searched, so getChildFragmentManager is never called on a
            // detached fragment.
            T inner = f.isAdded() ? dialog(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static int count(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // A list with no adapter yet counts as 0 rows rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and taps its row. */
    static void tapRow(RecyclerView list, int position) {
        // An exact 1080 by 4000 size gives rows room to be bound. findViewHolderForAdapterPosition
        // returns null for a position that was not laid out, and the click then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the work posted by the click run before the caller checks its effect.
        idle();
    }

    /** The stored problem, goal or task (by id) of the demo patient's care plan. */
    static JsonObject node(BackendRule backend, String problemId, String goalId, String taskId) {
        // The root is the care plan stored under problemId in "carePlans".
        JsonObject node = backend.store().byId("carePlans", problemId);
        // Descends first to the goal, then to the task; a null id is skipped. For example,
        // (problem, goal, null) returns the goal object, and (problem, null, null) returns the
        // problem.
        for (String id : new String[]{goalId, taskId}) {
            if (id == null || node == null) continue;
            JsonObject found = null;
            for (JsonElement e : node.getAsJsonArray(id.equals(goalId) ? "goals" : "tasks")) {
                // With duplicate ids the last one wins. If none matches, node becomes null, the
                // later levels are skipped, and null is returned.
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) found = e.getAsJsonObject();
            }
            node = found;
        }
        return node;
    }
}
