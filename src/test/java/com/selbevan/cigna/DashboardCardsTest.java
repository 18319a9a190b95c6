/*
 * Robolectric tests for the home dashboard's cards. Each test seeds the backend rule's JSON store
 * and signs in, then hosts one card fragment, created through newInstance with mLoader, inside a
 * plain activity. The tests wait until mLoader has been called, which they treat as the card
 * having loaded. They then check the card's texts and what its taps trigger: activities are caught
 * through the activity shadow, and module launches through a local broadcast receiver that records
 * module ids in mLaunched. The row and hasText helpers let the tests read RecyclerView rows and
 * nested views without a real window.
 */
package com.selbevan.cigna;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.myplans.ui.MyPlanDetailsActivity;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.cigna.callback.ILoaderCallback;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.resource.ResourceItemFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The home dashboard's cards, each added to a plain activity as CignaDashboardFragment adds it
 * (newInstance with the dashboard as loader callback), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardCardsTest {

    /**
     * A JUnit rule field, so each test gets its own store and sign-in.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set by host(); the tests read started activities from it and send local broadcasts through
     * it.
     */
    private AppCompatActivity mHost;
    /**
     * Counts every loader callback whatever its isLoading flag. Most tests wait for exactly 1, so
     * the wait is met on the first report.
     */
    private int mReports;
    /**
     * Module ids in the order they were broadcast; the value is 0 when a broadcast has no
     * module_id extra.
     */
    private final List<Integer> mLaunched = new ArrayList<>();
    /**
     * The card calls this back, and each call bumps mReports.
     */
    private final ILoaderCallback mLoader = isLoading -> mReports++;

    /**
     * A new activity is built on every call, with a FrameLayout given a generated id as its
     * content so the card has a container to go into.
     */
    private View host(Fragment card) {
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(mHost);
        container.setId(View.generateViewId());
        mHost.setContentView(container);
        // The receiver is registered before the card is added, so launches sent during the card's
        // first load are not lost.
        LocalBroadcastManager.getInstance(mHost).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mLaunched.add(intent.getIntExtra("module_id", 0));
            }
        }, new IntentFilter("MODULE_LAUNCH_ACTION"));
        // commitNow attaches the card synchronously, so requireView returns its view right away.
        mHost.getSupportFragmentManager().beginTransaction().add(container.getId(), card).commitNow();
        return card.requireView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a window, a RecyclerView has no view holders until it is measured and laid out.
        // A spec of 0 is UNSPECIFIED, and the 1080 by 4000 layout gives room for the rows the
        // tests read. Positions outside that area return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * A reading for the demo user, dated now and tagged with batch "test".
     */
    private void addReading(String vital, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", backend.demoUser().get("id").getAsString());
        r.addProperty("vital", vital);
        r.addProperty("value", value);
        r.addProperty("date", Instant.now().toString());
        r.addProperty("batch", "test");
        backend.store().insert("vitalReadings", r);
    }

    @Test
    public void welcomeWithTheCareTeamsNewestMessage() throws Exception {
        // A message dated now is inserted, so it is the newest one when the card loads.
        JsonObject newer = new JsonObject();
        newer.addProperty("userId", backend.demoUser().get("id").getAsString());
        newer.addProperty("text", "One walk at a time.");
        newer.addProperty("created", Instant.now().toString());
        backend.store().insert("inspirationalMessages", newer);
        backend.signInApp();
        View card = host(UserProfileFragment.newInstance(mLoader));
        waitFor(() -> mReports == 1);
        assertTrue(text(card, R.id.tvWelcomeMsg).endsWith(", Alex!"));
        assertEquals("One walk at a time.", text(card, R.id.tvDashboardMessage));
        // The message is attributed to its sender with a leading dash.
        assertEquals("- Jordan", text(card, R.id.tvProviderName));
        assertEquals(View.VISIBLE, card.findViewById(R.id.msgContainer).getVisibility());
        // no rewards card without the gamification module
        assertEquals(0, ((FrameLayout) card.findViewById(R.id.container_gamification)).getChildCount());
    }

    @Test
    public void rewardsCardShowsTheEarnedPointsAndOpensTheRewardsPage() throws Exception {
        // Both the module list and the demo user's own modules must contain gamification for the
        // rewards card to appear.
        JsonObject module = new JsonObject();
        module.addProperty("key", "gamification");
        module.addProperty("title", "Rewards");
        backend.store().list("modules").add(module);
        backend.demoUser().getAsJsonArray("modules").add("gamification");
        // one completed task, no answered question set
        backend.store().list("htAnswers").forEach(a -> a.getAsJsonObject().addProperty("userId", "0"));
        // The flag runs across all plans and goals, so exactly one task in the whole store becomes
        // complete and all others open; goals without tasks are skipped.
        boolean first = true;
        for (com.google.gson.JsonElement p : backend.store().list("carePlans")) {
            for (com.google.gson.JsonElement g : p.getAsJsonObject().getAsJsonArray("goals")) {
                if (!g.getAsJsonObject().has("tasks")) continue;
                for (com.google.gson.JsonElement t : g.getAsJsonObject().getAsJsonArray("tasks")) {
                    t.getAsJsonObject().addProperty("status", first ? "complete" : "open");
                    first = false;
                }
            }
        }
        backend.signInApp();
        View card = host(UserProfileFragment.newInstance(mLoader));
        FrameLayout rewards = card.findViewById(R.id.container_gamification);
        // The rewards card is added into its container after loading, so the wait is for one
        // visible child.
        waitFor(() -> rewards.getChildCount() == 1 && rewards.getChildAt(0).getVisibility() == View.VISIBLE);
        // a completed care-plan task is worth 10 points: Bronze, 90 to Silver
        assertTrue(hasText(rewards, "10"));
        assertTrue(hasText(rewards, "Bronze"));
        assertTrue(hasText(rewards, "90 points to Silver"));
        rewards.findViewById(R.id.gamificationCardContainer).performClick();
        Intent next = shadowOf(mHost).getNextStartedActivity();
        assertEquals(GamificationDetailsActivity.class.getName(), next.getComponent().getClassName());
        // the rewards page: the rewards site (the stand-in's page) with the user's sign-in
        GamificationDetailsActivity page = Robolectric.buildActivity(GamificationDetailsActivity.class, next).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.gemWebView)).getLastLoadedUrl();
        // The page loads the backend's gamification address with a partner_id parameter first.
        assertTrue(url, url.startsWith(backend.url() + "gamification?partner_id="));
        // The user id sits between other parameters, so it is followed by an ampersand.
        assertTrue(url, url.contains("&user_id=" + backend.demoUser().get("id").getAsString() + "&"));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string exactly; "10"
     * does not match "100".
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void yourFocusCardsOpenTheirModulesAndAnAdHocSetStartsASession() throws Exception {
        backend.signInApp();
        // The guided session tile shows only when this preference is true, so it is set before the
        // card is hosted.
        AppSharedPref.setShowGuidedDashboardTile(RuntimeEnvironment.getApplication(), true);
        View card = host(YourFocusFragment.newInstance(mLoader));
        RecyclerView list = card.findViewById(R.id.rVYourFocus);
        waitFor(() -> mReports == 1 && list.getAdapter() != null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.yourFocusContainer).getVisibility());
        // the guided session's tile opens the session
        card.findViewById(R.id.cardViewGuidedSession).performClick();
        assertEquals(com.selbevan.home.ui.GuidedActivity.class.getName(), shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
        int vitals = -1;
        int count = list.getAdapter().getItemCount();
        // The loop stops one short of the end because the last row holds the ad-hoc tiles, not a
        // module.
        for (int i = 0; i < count - 1; i++) {
            if ("Vitals".equals(text(row(list, i).itemView, R.id.tvModuleTitle))) vitals = i;
        }
        row(list, vitals).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The Vitals row is expected to broadcast module id 100, and the broadcast is delivered
        // once the main looper is idle.
        assertEquals(Integer.valueOf(100), mLaunched.get(0));
        // the last row holds the care team's ad-hoc question sets, one tile each
        android.view.ViewGroup tiles = row(list, count - 1).itemView.findViewById(R.id.add_hoc_items_container);
        // The last row holds exactly two ad-hoc tiles, and the first one is Headache.
        assertEquals(2, tiles.getChildCount());
        assertEquals("Headache", text(tiles.getChildAt(0), R.id.tvModuleTitle));
        tiles.getChildAt(0).performClick();
        waitFor(() -> shadowOf(mHost).peekNextStartedActivity() != null);
        assertEquals(com.selbevan.home.ui.GuidedActivity.class.getName(), shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerAdHocIconOpensItsQuestionSet() throws Exception {
        // With this display type, the ad-hoc question sets are reached from a header icon through
        // a broadcast rather than through tiles.
        backend.store().section("dashboardAdHoc").addProperty("displayType", "headerIcon");
        // the health tracker's disclaimer accepted earlier, so no disclaimer comes first
        JsonObject disclaimer = backend.store().find("disclaimers", "type", "healthTracker");
        // The accepted list is created only when missing, so seeded acceptances are kept; adding
        // the disclaimer's id stops a disclaimer screen from coming first.
        if (!backend.demoUser().has("acceptedDisclaimers")) backend.demoUser().add("acceptedDisclaimers", new com.google.gson.JsonArray());
        backend.demoUser().getAsJsonArray("acceptedDisclaimers").add(disclaimer.get("id"));
        backend.signInApp();
        View card = host(YourFocusFragment.newInstance(mLoader));
        waitFor(() -> mReports == 1);
        // The broadcast goes through the host's LocalBroadcastManager, where the card listens for
        // it.
        LocalBroadcastManager.getInstance(mHost).sendBroadcast(new Intent(Utility.ACTION_SHOW_ADDHOC_COLLECTION));
        waitFor(() -> shadowOf(mHost).peekNextStartedActivity() != null);
        Intent next = shadowOf(mHost).getNextStartedActivity();
        assertEquals(com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ht_add_hoc", next.getStringExtra("selected_que_type"));
        // The question set travels as a serialized extra, and its id must be the seeded "ht-1".
        assertEquals("ht-1", ((com.prinevio.ichframework.healthtracker.model.HtQuestions) next.getSerializableExtra("selected_que_list")).getId());
    }

    @Test
    public void goalsCardListsOpenTasksOpensOneAndViewsAll() throws Exception {
        backend.signInApp();
        View card = host(DashboardGoalFragment.newInstance(mLoader));
        RecyclerView list = card.findViewById(R.id.goalRecyclerView);
        waitFor(() -> mReports == 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.dashboardGoalsContainer).getVisibility());
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is checked: the open morning task must appear, and the other named task
            // must never appear.
            found |= "Check blood sugar every morning".equals(text(row(list, i).itemView, R.id.title));
            assertTrue(!"Walk 30 minutes after dinner".equals(text(row(list, i).itemView, R.id.title)));
        }
        assertTrue(found);
        row(list, 0).itemView.performClick();
        Intent next = shadowOf(mHost).getNextStartedActivity();
        assertEquals(MyPlanDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A task row opens the plan details with screen type 4.
        assertEquals(4, next.getIntExtra("screenType", 0));
        card.findViewById(R.id.viewAll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // View all broadcasts module id 99 instead of starting an activity.
        assertEquals(Integer.valueOf(99), mLaunched.get(0));
    }

    @Test
    public void guidanceCardAppearsOnceThereIsGuidanceAndOpensIt() throws Exception {
        backend.signInApp();
        View card = host(DashboardGuidanceFragment.newInstance(mLoader));
        waitFor(() -> mReports == 1);
        // no answer or reading gave guidance yet
        assertEquals(View.GONE, card.findViewById(R.id.tvGuidanceTipsContainer).getVisibility());
        // Guidance dated today at 08:00 UTC is inserted after the card has loaded, so the card
        // shows it only after it is told to reload.
        JsonObject g = new JsonObject();
        g.addProperty("userId", backend.demoUser().get("id").getAsString());
        g.addProperty("vital", "Weight");
        g.addProperty("date", LocalDate.now() + "T08:00:00.000Z");
        backend.store().insert("vitalGuidance", g);
        // This broadcast makes the card load again and pick up the new guidance.
        LocalBroadcastManager.getInstance(mHost).sendBroadcast(new Intent(Utility.DASHBOARD_GUIDED_SESSION_TILE));
        waitFor(() -> card.findViewById(R.id.tvGuidanceTipsContainer).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.guidanceCard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The card is the only fragment in the host's manager, so index 0 is the card itself; the
        // dialog lives in its child manager.
        Fragment card0 = mHost.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(card0.getChildFragmentManager().findFragmentByTag("fragment_alert"));
    }

    @Test
    public void vitalsCardMergesBloodPressureAndShowsWeightInPounds() throws Exception {
        backend.signInApp();
        // With standard units, weight is shown in pounds.
        AppSharedPref.setUnitMeasurement(RuntimeEnvironment.getApplication(), "standard");
        addReading("Weight", "80");
        addReading("BloodPressure_Systolic", "120");
        addReading("BloodPressure_Diastolic", "80");
        View card = host(DashboardVitalFragment.newInstance(mLoader));
        RecyclerView list = card.findViewById(R.id.rvVitals);
        waitFor(() -> mReports == 1 && list.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).itemView;
            shown.add(text(v, R.id.vitalName) + " " + text(v, R.id.vitalValue) + " " + text(v, R.id.vitalUnit));
        }
        // in the care team's order: weight first, then the merged blood pressure
        assertEquals("Weight 176.4 lb", shown.get(0));
        // An 80 kg reading shows as 176.4 lb (80 × 2.20462 = 176.37, rounded to one decimal
        // place). The systolic and diastolic readings merge into one row, shown as 120/80.
        assertEquals("Blood Pressure 120/80 mmHg", shown.get(1));
        card.findViewById(R.id.rlViewLogDataContainer).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The log data link broadcasts module id 100.
        assertEquals(Integer.valueOf(100), mLaunched.get(0));
    }

    @Test
    public void resourcesCardListsTheTopLevelResources() throws Exception {
        backend.signInApp();
        // This card takes its loader through setListener rather than newInstance, so it is set
        // before hosting.
        ResourceItemFragment resources = ResourceItemFragment.newInstance(1);
        resources.setListener(mLoader);
        View card = host(resources);
        RecyclerView list = card.findViewById(R.id.recycleview);
        // The wait is for at least one report, so more than one callback does not stall it.
        waitFor(() -> mReports >= 1 && list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.dashboardResourceContainer).getVisibility());
        assertEquals("Living with heart failure", text(row(list, 0).itemView, R.id.title));
        card.findViewById(R.id.rlContainerAllResources).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All resources broadcasts module id 104.
        assertEquals(Integer.valueOf(104), mLaunched.get(0));
    }
}
