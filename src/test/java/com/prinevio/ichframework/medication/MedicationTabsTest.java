/*
 * Drives the medication module under Robolectric against the BackendRule store. Before each test,
 * the rule signs in and MedicationMainContainer is hosted in a bare activity kept in mActivity.
 * tab() switches the bottom navigation and returns that tab's list. Each test then taps rows or
 * dialog buttons and polls with waitFor until both the store and the adapters show the change. The
 * first test instead builds the full home shell and switches modules through the drawer while it
 * holds the store's lock, so the first day is still pending when the module is left and reopened.
 */
package com.prinevio.ichframework.medication;

import static com.prinevio.ichframework.medication.MedicationTestSupport.host;
import static com.selbevan.home.HomeTestSupport.home;
import static com.selbevan.patientapp.SignInTestSupport.openFromDrawer;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationMainContainer;
import com.prinevio.ichframework.myplans.ui.MyPlanProblemFragment;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The module's list (with its drug information) and unreported tabs; the schedule left from the drawer while its day loads. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTabsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity mActivity;

    @Before
    public void openTheModule() throws Exception {
        // Signing in comes first because host() commits the fragment and idles the main looper at
        // once, so the module starts with a signed-in session.
        backend.signInApp();
        mActivity = host(new MedicationMainContainer());
    }

    /**
     * Selecting a bottom-navigation item swaps in that tab's page. The list view only exists once
     * the page is attached, so the helper polls for the id before returning it. Callers must still
     * wait for an adapter.
     */
    private RecyclerView tab(int id, int listId) throws InterruptedException {
        ((BottomNavigationView) mActivity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        waitFor(() -> mActivity.findViewById(listId) != null);
        return mActivity.findViewById(listId);
    }

    private static View firstRow(RecyclerView list) {
        // A RecyclerView binds no children until it is measured and laid out, so a fixed 1000 by
        // 2000 layout forces the first row to be bound. getChildAt(0) is null if the adapter is
        // empty.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    /** Taps the latest dialog's button ("yes" is the negative one in the delete dialogs). */
    private static void answer(int buttonId) {
        // getLatestDialog is whichever dialog was shown last, so answer() must run right after the
        // tap that opened the intended one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void anotherModuleChosenWhileTheDayLoadsLeavesTheAppRunning() throws Exception {
        ActivityController<AppContainer> shell = home(backend);
        AppContainer home = shell.get();
        // the stand-in answers nothing while the test holds its store: the first day is still
        // loading when the patient goes to another module and comes back
        synchronized (backend.store()) {
            // Going to Medications, then to the plan module, then back. The check in between
            // proves the drawer really replaced the container before the return trip.
            openFromDrawer(home, "Medications");
            openFromDrawer(home, "My Health Plan");
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyPlanProblemFragment);
            openFromDrawer(home, "Medications");
        }
        // The lock is released here, so the pending day can finish loading into the list that was
        // shown last. Two rows is what the store holds for that day.
        RecyclerView today = home.findViewById(R.id.listView);
        waitFor(() -> today.getAdapter() != null && today.getAdapter().getItemCount() == 2);
        // Outstanding requests are drained before the checks, so replies to the abandoned first
        // load have reached the screens before isFinishing is read.
        BackendRule.waitForRequests();
        assertFalse(home.isFinishing());
        // The test tears down the shell it built itself, in lifecycle order.
        shell.pause().stop().destroy();
    }

    @Test
    public void theListShowsEachGroupAndDeletesAMedication() throws Exception {
        RecyclerView scheduled = tab(R.id.menu_list, R.id.rv);
        waitFor(() -> scheduled.getAdapter() != null && scheduled.getAdapter().getItemCount() == 1);
        // The as-needed list is read without a wait, once the scheduled list has filled.
        RecyclerView asNeeded = mActivity.findViewById(R.id.rvAsNeeded);
        assertEquals(1, asNeeded.getAdapter().getItemCount());

        firstRow(scheduled).findViewById(R.id.layoutDelete).performClick();
        answer(R.id.alert_negative_button);
        // The store losing id 1101 proves the delete was sent. The adapter reaching zero then
        // proves the list was refreshed afterwards.
        waitFor(() -> backend.store().byId("medications", "1101") == null);
        waitFor(() -> scheduled.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aListedMedicationShowsItsDrugInformation() throws Exception {
        RecyclerView scheduled = tab(R.id.menu_list, R.id.rv);
        waitFor(() -> scheduled.getAdapter() != null && scheduled.getAdapter().getItemCount() == 1);
        // Tapping the row's middle opens a dialog with a drugInfo button, and that button opens a
        // further dialog. So getLatestDialog is polled until the latest one carries mednameMono.
        firstRow(scheduled).findViewById(R.id.midLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.drugInfo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono) != null);
        assertEquals("Metformin 500 mg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono)).getText().toString());
    }

    @Test
    public void unreportedDosesAreAllMarkedTaken() throws Exception {
        RecyclerView doses = tab(R.id.menu_unreported, R.id.unreportedListView);
        waitFor(() -> doses.getAdapter() != null && doses.getAdapter().getItemCount() > 0);
        // Taking all doses is confirmed with the positive button here, unlike the delete dialogs.
        mActivity.findViewById(R.id.txtTakenAll).performClick();
        answer(R.id.alert_positive_button);
        // The button turning disabled marks the update as done. After that, every stored dose
        // whose status is Taken is counted. If the tab listed 3 doses, exactly 3 stored doses must
        // now be Taken.
        waitFor(() -> !mActivity.findViewById(R.id.txtTakenAll).isEnabled());
        int taken = 0;
        for (JsonElement e : backend.store().list("medicationDoses")) {
            if ("Taken".equals(e.getAsJsonObject().get("status").getAsString())) taken++;
        }
        assertEquals(doses.getAdapter().getItemCount(), taken);
    }
}
