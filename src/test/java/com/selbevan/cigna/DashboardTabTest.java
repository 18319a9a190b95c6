/*
 * Tests that sign in to a fake backend, open the home shell and check its dashboard tab. Before
 * building the home, each test edits the backend's store, and most of them remove the waiting
 * guided-session steps. The tests then wait for the dashboard fragment or for a module-launch
 * broadcast, and check the views, the child fragments and the intents of started activities. The
 * tests share the mHome controller, which the @After method tears down after each one.
 */
package com.selbevan.cigna;

import static backend.BackendRule.waitFor;
import static com.selbevan.cigna.DashboardCardsTest.row;
import static com.selbevan.cigna.DashboardCardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationEMRActivity;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The dashboard tab as the home shell opens it (module 98, DashboardModuleContainerNew, whose
 * layout holds DashboardPlaceHolderFragment): the guided session first when one is waiting, else
 * the dashboard's cards, pull to refresh and the coach button.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTabTest {

    /**
     * Gives each test its own fake backend, and each test edits that backend's store before home()
     * signs in.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Stays null when a test fails before home() builds the activity, which is why close() checks
     * it first.
     */
    private ActivityController<AppContainer> mHome;

    @After
    public void close() {
        // Runs the lifecycle backwards in order (pause, stop, destroy) so the activity is released
        // between tests.
        if (mHome != null) mHome.pause().stop().destroy();
    }

    /**
     * Signs in and builds the home activity; setup() drives it through create, start and resume,
     * so callers must make their store edits before calling this.
     */
    private AppContainer home() throws Exception {
        // Records every disclaimer in the store as accepted by the demo user, so no disclaimer
        // stands in front of the dashboard.
        for (JsonElement d : backend.store().list("disclaimers")) {
            backend.demoUser().getAsJsonArray("acceptedDisclaimers").add(d.getAsJsonObject().get("id"));
        }
        // Runs after the disclaimer edits and before the activity is built, so the home opens for
        // a user who has already accepted everything.
        backend.signInApp();
        mHome = Robolectric.buildActivity(AppContainer.class).setup();
        return mHome.get();
    }

    @Test
    public void cardsShowRefreshAndTheCoachButtonOpensTheConversation() throws Exception {
        // no guided session waiting: the dashboard itself shows
        backend.store().section("guidedSession").remove("sessionSteps");
        AppContainer home = home();
        // The dashboard fragment is added asynchronously, so the test waits for its tag before it
        // looks the fragment up.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CIGNA") != null);
        Fragment dashboard = home.getSupportFragmentManager().findFragmentByTag("CIGNA");
        View progress = dashboard.requireView().findViewById(R.id.progressBar);
        // The progress bar going away is taken as the sign that the first load of the cards is
        // done.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNotNull(dashboard.requireView().findViewById(R.id.tvWelcomeMsg));
        // The cards are child fragments of the dashboard, and at least three of them must be
        // present after loading.
        assertTrue(dashboard.getChildFragmentManager().getFragments().size() >= 3);

        SwipeRefreshLayout refresh = dashboard.requireView().findViewById(R.id.dashboardSwipeRefreshLayout);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the test
        // reads the private mListener field and calls onRefresh itself, as a swipe would; this
        // depends on that field's name inside SwipeRefreshLayout.
        refresh.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The spinner clearing marks the end of the refresh.
        waitFor(() -> !refresh.isRefreshing());
        // the refreshed cards replace the old ones: none is kept on a back stack
        assertEquals(0, dashboard.getChildFragmentManager().getBackStackEntryCount());

        // The coach button must start the message thread activity with msg_id "5001", which is
        // taken from the backend's data.
        dashboard.requireView().findViewById(R.id.btnCoachContainer).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent thread = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxMessageThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("5001", thread.getStringExtra("msg_id"));
    }

    @Test
    public void theLoaderGoesOnceNoSessionIsWaitingAndTheDashboardShows() throws Exception {
        backend.store().section("guidedSession").remove("sessionSteps");
        AppContainer home = home();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CIGNA") != null);
        // Looks the tab up by its container id, then looks up the placeholder inside the tab's
        // child manager; the cast to BaseFragment gives access to getProgressBarLayout().
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.container);
        BaseFragment placeHolder = (BaseFragment) tab.getChildFragmentManager().findFragmentById(R.id.dashboard_place_holder);
        assertEquals(View.GONE, placeHolder.getProgressBarLayout().getVisibility());
    }

    @Test
    public void aWaitingGuidedSessionOpensBeforeTheDashboard() throws Exception {
        // Collects the module_id of each launch broadcast; the receiver is registered before
        // home() so that launches made during setup are caught.
        List<Integer> launched = new ArrayList<>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that has no module_id extra is recorded as 0.
                launched.add(intent.getIntExtra("module_id", 0));
            }
        }, new IntentFilter("MODULE_LAUNCH_ACTION"));
        AppContainer home = home();
        waitFor(() -> launched.contains(151));
        // While the guided session is waiting, the dashboard fragment must not be added at all.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("CIGNA"));
    }

    @Test
    public void theEmrCardOpensTheImportOfTheMedicationsFromTheRecords() throws Exception {
        backend.store().section("guidedSession").remove("sessionSteps");
        AppContainer home = home();
        waitFor(() -> home.findViewById(R.id.rVYourFocus) != null);
        RecyclerView focus = home.findViewById(R.id.rVYourFocus);
        waitFor(() -> focus.getAdapter() != null);
        // Stays -1 when no row has the title; if several rows match, the last index wins, and
        // row(focus, -1) then fails the test.
        int emr = -1;
        for (int i = 0; i < focus.getAdapter().getItemCount(); i++) {
            TextView title = row(focus, i).itemView.findViewById(R.id.tvModuleTitle);
            if (title != null && "Medications from your records".equals(title.getText().toString())) emr = i;
        }
        // The description is worked out from the backend's data, which holds two medications
        // waiting to be imported.
        assertEquals("2 medications to import", text(row(focus, emr).itemView, R.id.tvModuleDescription));

        // Clicking the card must start the medication import activity.
        row(focus, emr).itemView.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MedicationEMRActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
