/*
 * Tests the guidance popup for a day, which is driven by health-tracker answers that
 * answerHeadache seeds. The first test opens the popup, checks the guidance cards and opens a
 * recommended resource by accepting its disclaimer. The other two tests hold the backend store's
 * lock so they can act while the guidance is still loading: one picks a day that has no guidance,
 * and one closes the popup and then points the app at an unreachable server. answerHeadache is
 * public and static, so other tests can seed the same data.
 */
package com.selbevan.guided.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.guided.session.fragments.GuidedGuidancePopUpFragment;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.SignInTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The dashboard's "your guidance" popup for a day, a recommended resource behind its disclaimer, and the popup closed while it loads. */
@RunWith(RobolectricTestRunner.class)
public class GuidancePopupTest {

    /**
     * Gives each test its own fake backend; answerHeadache writes into that backend's store.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theDaysGuidanceAndResourcesShowAndAResourceOpensOnceItsDisclaimerIsAccepted() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backend.signInApp();
        answerHeadache(backend);

        // The popup is shown as a dialog fragment under the tag "fragment_alert" for the day whose
        // answers were seeded.
        GuidedGuidancePopUpFragment popup = GuidedGuidancePopUpFragment.newInstance(new CignaGuidanceModel("2024-03-05", false, true));
        popup.show(activity.getSupportFragmentManager(), "fragment_alert");
        BackendRule.waitFor(() -> popup.getView() != null);
        RecyclerView list = popup.getView().findViewById(R.id.guidance_recycler_view);
        // two guidance cards, the resources' header, the resources and the footer
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Laying the list out with explicit bounds makes it bind view holders; the 3000 px height
        // leaves room for all five rows, so findViewHolderForAdapterPosition returns them.
        list.layout(0, 0, 480, 3000);
        assertEquals("Severe headache", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header)).getText().toString());

        // Position 3 is the row that holds the nested list of resources, so that list needs its
        // own layout before its first item can be clicked.
        RecyclerView resources = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recommendedResourceList);
        resources.layout(0, 0, 480, 400);
        resources.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_accept) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_accept).performClick();
        // The cleared preference flag shows that the acceptance was processed, and the store must
        // then list disclaimer "3003" for the user.
        BackendRule.waitFor(() -> !UserPreference.getUserData(activity).isShowEductationDisclaimer());
        assertTrue(backend.demoUser().getAsJsonArray("acceptedDisclaimers").toString().contains("3003"));
    }

    @Test
    public void aDayWithoutGuidancePickedWhileTheDayStillLoadsEndsTheLoading() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backend.signInApp();
        answerHeadache(backend);
        GuidedGuidancePopUpFragment popup = GuidedGuidancePopUpFragment.newInstance(new CignaGuidanceModel("2024-03-05", false, true));
        View loading;
        // Holding the store's lock keeps the day's guidance from arriving while the popup is shown
        // and a new day is picked, which is why loading is still visible inside the block.
        synchronized (backend.store()) {
            popup.show(activity.getSupportFragmentManager(), "fragment_alert");
            // Idling runs the show transaction so the popup's view exists.
            shadowOf(Looper.getMainLooper()).idle();
            loading = popup.getView().findViewById(R.id.common_layout);
            assertEquals(View.VISIBLE, loading.getVisibility());
            // the first of the month shown, picked while the day's guidance still loads
            popup.getView().findViewById(R.id.calender_view).performClick();
            dayCell(popup.getView().findViewById(R.id.calendarFragmentMonthView), 1).performClick();
        }
        // Once the lock is released, the loading view must go away and any outstanding requests
        // must finish before the empty state is checked.
        BackendRule.waitFor(() -> loading.getVisibility() == View.GONE);
        BackendRule.waitForRequests();
        RecyclerView list = popup.getView().findViewById(R.id.guidance_recycler_view);
        // A day without guidance leaves the list either with no adapter or with at most one item,
        // and shows the no-data text.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() <= 1);
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.noDataTextView).getVisibility());
    }

    @Test
    public void thePopupClosedWhileItsGuidanceLoadsLeavesTheHomeRunning() throws Exception {
        backend.signInApp();
        answerHeadache(backend);
        // Accepts every disclaimer so the home opens straight to the dashboard and its guidance
        // card.
        SignInTestSupport.acceptAllDisclaimers(backend);
        ActivityController<AppContainer> home = HomeTestSupport.home(backend);
        BackendRule.waitFor(() -> home.get().findViewById(R.id.tvGuidanceTipsContainer) != null
                && home.get().findViewById(R.id.tvGuidanceTipsContainer).getVisibility() == View.VISIBLE);
        // Lets the first load settle, so the request left pending later is only the popup's.
        BackendRule.waitForRequests();
        // BASE_URL is a static field that other tests read, so its value is kept here and restored
        // below.
        String server = Constants.BASE_URL;
        // The guidance card lives in the dashboard's child manager, and the popup is in turn a
        // child of the card.
        Fragment card = home.get().getSupportFragmentManager().findFragmentByTag("CIGNA")
                .getChildFragmentManager().findFragmentById(R.id.containerGuidanceTips);
        synchronized (backend.store()) {
            // the card's popup, closed before the day's guidance has come
            card.requireView().findViewById(R.id.guidanceCard).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment popup = card.getChildFragmentManager().findFragmentByTag("fragment_alert");
            popup.requireView().findViewById(R.id.img_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // isAdded() being false confirms the popup was dismissed while its request was still
            // held back by the lock.
            assertFalse(popup.isAdded());
            // and the connection lost before its next request
            Constants.BASE_URL = "http://localhost:1/";
        }
        BackendRule.waitForRequests();
        // Restores the server URL after the requests fail, so later code reaches the backend
        // again.
        Constants.BASE_URL = server;
        // The home must survive both the popup closing early and the request failing.
        assertFalse(home.get().isFinishing());
        SignInTestSupport.closeHome(home);
    }

    /** The demo patient's health tracker answers of 5 March 2024, which give that day its guidance. */
    public static void answerHeadache(BackendRule backend) {
        // Builds one answer set for the demo user on the answered day: q-101 answered yes and
        // q-102 given a scale of 8.
        JsonObject answer = new JsonObject();
        answer.addProperty("setId", "ht-1");
        answer.addProperty("userId", backend.demoUser().get("id").getAsString());
        answer.addProperty("date", "2024-03-05");
        answer.addProperty("questionTitle", "Headache");
        answer.addProperty("dateCreated", "2024-03-05T08:00:00.000Z");
        answer.add("questions", new Gson().fromJson("[{\"id\":\"q-101\",\"booleanSelected\":true},{\"id\":\"q-102\",\"scaleSelected\":8}]", JsonArray.class));
        backend.store().insert("htAnswers", answer);
    }

    /**
     * Scans each row of the month view and each cell in it, and returns the first cell whose tag
     * equals the day as an Integer; rows that are not ViewGroups are skipped.
     */
    private static View dayCell(ViewGroup monthView, int day) {
        for (int i = 0; i < monthView.getChildCount(); i++) {
            View row = monthView.getChildAt(i);
            for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                if (Integer.valueOf(day).equals(((ViewGroup) row).getChildAt(j).getTag())) return ((ViewGroup) row).getChildAt(j);
            }
        }
        // Fails with a message naming the day instead of returning null.
        throw new AssertionError("no day " + day);
    }
}
