/*
 * Drives GuidedActivity under Robolectric against the BackendRule's in-memory store, clicking
 * through the session's pages and then waiting on the store's lists and the view tree for each
 * posted step. The first test builds the screen on its own from an edited seed. The other two sign
 * in through SignInTestSupport so the home (AppContainer) starts the screen, rebuild the screen
 * from the captured intent, and after it closes check the home. The home controller is kept in a
 * field because theSessionOpenedOnceAtSignIn sets it, and
 * assertTheHomeComesBackOnTheDashboardWithNoSession and closeHome must act on that same instance.
 */
package com.selbevan.guided.session;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.SignInTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The guided session as GuidedActivity hosts it: welcome, the question step, the next step, then the session's guidance (also once the screen is recreated); and as the home opens it at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionScreenTest {

    /**
     * Each test edits the seeded guidedSession section through this rule before any screen is
     * built, because the screen reads the session when it starts.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * True once any record in guidedStepsDone has this stepId, whatever its user; it is called
     * inside waitFor, so the list is read again on every poll.
     */
    private boolean done(String stepId) {
        for (JsonElement e : backend.store().list("guidedStepsDone")) {
            if (stepId.equals(e.getAsJsonObject().get("stepId").getAsString())) return true;
        }
        return false;
    }

    /**
     * Set only by theSessionOpenedOnceAtSignIn, so that helper must run before
     * assertTheHomeComesBackOnTheDashboardWithNoSession or closeHome.
     */
    private ActivityController<AppContainer> home;

    /** Signs in with the seeded session waiting; the home starts the session screen once, and it is opened. */
    private ActivityController<GuidedActivity> theSessionOpenedOnceAtSignIn() throws Exception {
        // Leaves the home resumed with the session waiting; waitForRequests then lets its startup
        // requests answer, and by then the home has started the session screen.
        home = SignInTestSupport.signInWithTheSessionWaiting(backend);
        BackendRule.waitForRequests();
        Intent session = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(GuidedActivity.class.getName(), session.getComponent().getClassName());
        // A second started intent would mean the home opened the session screen twice, so null
        // here shows it opened it only once.
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
        // Puts the home in the background, as a real launch of the session screen would, so the
        // later restart and resume are a true return to it.
        home.pause().saveInstanceState(new Bundle()).stop();
        // Building from the captured intent gives the screen the extras the home put on it.
        return Robolectric.buildActivity(GuidedActivity.class, session).setup();
    }

    /** After the session screen closed, the home resumes (twice) on the dashboard and starts no session screen. */
    private void assertTheHomeComesBackOnTheDashboardWithNoSession() throws Exception {
        // The first resume is the return from the closed screen; the second full stop, restart and
        // resume checks that a later return does not reopen the session either.
        home.restart().resume();
        BackendRule.waitForRequests();
        home.pause().stop().restart().resume();
        BackendRule.waitForRequests();
        // Drains every intent started during both resumes: any GuidedActivity among them fails the
        // test, while other activities are allowed.
        for (Intent next = shadowOf(home.get()).getNextStartedActivity(); next != null; next = shadowOf(home.get()).getNextStartedActivity())
            assertNotEquals(GuidedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DashboardModuleContainerNew",
                home.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
    }

    @Test
    public void theStepsArePostedInTurnAndTheSessionEndsWithItsGuidance() throws Exception {
        // Only signs in; the screen below is built on its own, so no home controller is involved
        // in this test.
        backend.signInApp();
        // a session of the question step and the transition page, whose water question gives guidance from 5 glasses
        JsonArray steps = backend.store().section("guidedSession").getAsJsonArray("sessionSteps");
        steps.remove(2);
        // The guidance rule goes on the second question (index 1), the number question answered
        // below with 6; since 6 meets >=5, the end page must list the Water entry.
        steps.get(0).getAsJsonObject().getAsJsonObject("step").getAsJsonArray("questions").get(1).getAsJsonObject()
                .add("guidance", new Gson().fromJson("{\"when\":\">=5\",\"title\":\"Water\",\"text\":\"Keep drinking.\",\"severity\":1}", JsonObject.class));
        ActivityController<GuidedActivity> screen = Robolectric.buildActivity(GuidedActivity.class).setup();
        GuidedActivity activity = screen.get();
        // The header text appears only after the session has loaded from the store, so waiting on
        // it keeps Get Started from being clicked on an empty welcome page.
        BackendRule.waitFor(() -> "Your daily check-in".equals(((TextView) activity.findViewById(R.id.txtHeaderPan)).getText().toString()));
        click(activity, R.id.btnGetStart);

        BackendRule.waitFor(() -> activity.findViewById(R.id.yes_btn) != null);
        // Yes answers the first, boolean question; Next then shows the second question's number
        // picker.
        click(activity, R.id.yes_btn);
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> activity.findViewById(R.id.number_picker) != null);
        ((EditText) activity.findViewById(R.id.number_picker)).setText("6");
        click(activity, R.id.btnNextContainer);

        // Both conditions are polled together: posting the question step must mark gs-step-1 done
        // and also store exactly one htAnswers record.
        BackendRule.waitFor(() -> done("gs-step-1") && backend.store().list("htAnswers").size() == 1);
        // sub_title is absent until the transition page is inflated, hence the null check before
        // its text is read.
        BackendRule.waitFor(() -> activity.findViewById(R.id.sub_title) != null
                && "What comes next".equals(((TextView) activity.findViewById(R.id.sub_title)).getText().toString()));
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> done("gs-step-2"));
        // A full progress bar shows that the last step was reached.
        BackendRule.waitFor(() -> ((ProgressBar) activity.findViewById(R.id.pbar)).getProgress() == 100);
        // The stored answer carries the seeded session's id, gs-1.
        assertEquals("gs-1", backend.store().list("htAnswers").get(0).getAsJsonObject().get("guidedSessionId").getAsString());

        RecyclerView guidance = activity.findViewById(R.id.guidance_recycler_view);
        // Waits until the end page's list has an adapter with at least one entry.
        BackendRule.waitFor(() -> guidance != null && guidance.getAdapter() != null && guidance.getAdapter().getItemCount() > 0);
        // Without a layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        guidance.layout(0, 0, 480, 2000);
        assertEquals("Water", ((TextView) guidance.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header)).getText().toString());
        // With guidance showing, the bottom button carries the close label.
        assertEquals(activity.getString(R.string.close_button_text), ((TextView) activity.findViewById(R.id.btnNext)).getText().toString());

        // the end page turned with the device: the screen and the pages it holds are built again
        BackendRule.waitForRequests();
        // recreate swaps in a new activity object, so the check below reads screen.get() rather
        // than the old activity.
        screen.recreate();
        BackendRule.waitForRequests();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void theSessionWaitingAtSignInOpensOnceAndItsEndPageLeavesTheHomeOnTheDashboard() throws Exception {
        // the seeded session without its e-signature step
        backend.store().section("guidedSession").getAsJsonArray("sessionSteps").remove(2);
        // Here the home is kept in the field for the checks made after the screen closes.
        ActivityController<GuidedActivity> screen = theSessionOpenedOnceAtSignIn();
        GuidedActivity activity = screen.get();
        // The clicks below run without waits of their own, so the question page's yes button must
        // exist first.
        BackendRule.waitFor(() -> activity.findViewById(R.id.yes_btn) != null);
        click(activity, R.id.btnGetStart);
        click(activity, R.id.yes_btn);
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> activity.findViewById(R.id.number_picker) != null);
        ((EditText) activity.findViewById(R.id.number_picker)).setText("4");
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> activity.findViewById(R.id.sub_title) != null
                && "What comes next".equals(((TextView) activity.findViewById(R.id.sub_title)).getText().toString()));
        click(activity, R.id.btnNextContainer);
        // the end page has no guidance to show for 4 glasses, so it closes the screen by itself
        BackendRule.waitFor(() -> done("gs-step-2") && activity.isFinishing());
        // Finishing alone does not move the controller through its lifecycle; the test drives
        // pause, stop and destroy so that the home can resume afterwards.
        screen.pause().stop().destroy();

        assertTheHomeComesBackOnTheDashboardWithNoSession();
        // No dialog shown during the session or on the return is still open over the dashboard.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        // Once the session is complete, the dashboard shows session_done_btn with the done label.
        BackendRule.waitFor(() -> home.get().findViewById(R.id.session_done_btn) != null
                && home.get().findViewById(R.id.session_done_btn).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.done), ((TextView) home.get().findViewById(R.id.session_done_btn)).getText().toString());
        SignInTestSupport.closeHome(home);
    }

    @Test
    public void answeringNoEndsTheSessionAndTheHomeStaysOnTheDashboard() throws Exception {
        // Here the seed keeps all its steps; the No answer ends the session after a single Next.
        ActivityController<GuidedActivity> screen = theSessionOpenedOnceAtSignIn();
        GuidedActivity activity = screen.get();
        BackendRule.waitFor(() -> activity.findViewById(R.id.no_btn) != null);
        click(activity, R.id.btnGetStart);
        click(activity, R.id.no_btn);
        click(activity, R.id.btnNextContainer);
        // No step is waited on here; the screen finishing is the only sign that the session ended.
        BackendRule.waitFor(activity::isFinishing);
        screen.pause().stop().destroy();

        assertTheHomeComesBackOnTheDashboardWithNoSession();
        // Once the session screen is gone, the drawer is unlocked again on the dashboard.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) home.get().findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        SignInTestSupport.closeHome(home);
    }
}
