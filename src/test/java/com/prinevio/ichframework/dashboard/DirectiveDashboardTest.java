/*
 * Tests the directive dashboard fragment inside a plain AppCompatActivity, fed card JSON through
 * its "cardjson" argument while the signed-in backend supplies a video lobby entry. openDashboard
 * registers a local receiver for "MODULE_LAUNCH_ACTION" before adding the fragment, so module ids
 * sent by tapped cards land in the caller's list. row lays the RecyclerView out so that a view
 * holder exists for the requested position. The list is expected to hold two items: the lobby
 * entry at position 0 and the single card at position 1.
 */
package com.prinevio.ichframework.dashboard;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.ui.DirectiveDashboardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** The directive dashboard with the video lobby, added as DashboardPlaceHolderFragment adds it. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveDashboardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * One Redirection card for the "HealthTracker" module. The LiveHelp test changes it with a
     * string replace, which leaves the title "Health Tracker" alone because of its space.
     */
    private static final String CARDS = "{\"success\":1,\"message\":{\"brandURL\":\"\",\"Cards\":[{\"title\":\"Health Tracker\","
            + "\"descriptionText\":\"Tell us how you feel\",\"type\":\"Redirection\",\"priority\":1,\"redirectionModule\":\"HealthTracker\"}]}}";

    private static View row(RecyclerView list, int position) {
        // A RecyclerView only creates view holders during layout. Measuring with zero
        // (unspecified) specs and laying out 1080 by 4000 lets both rows bind; without this,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Callers fetch the row again after each change, because rebinding can hand a position a
        // different holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds the dashboard with these cards; the module ids that its cards launch go to launched. */
    private static RecyclerView openDashboard(AppCompatActivity host, int containerId, String cards, List<Integer> launched) throws Exception {
        // The receiver is registered before the fragment exists, so no launch broadcast can come
        // before it.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra is recorded as 0.
                launched.add(intent.getIntExtra("module_id", 0));
            }
        }, new IntentFilter("MODULE_LAUNCH_ACTION"));
        DirectiveDashboardFragment dashboard = new DirectiveDashboardFragment();
        Bundle args = new Bundle();
        args.putString("cardjson", cards);
        dashboard.setArguments(args);
        // commitNow runs the transaction synchronously, so requireView below already has the
        // fragment's view.
        host.getSupportFragmentManager().beginTransaction().replace(containerId, dashboard).commitNow();
        RecyclerView list = dashboard.requireView().findViewById(R.id.directivelist);
        // Two items are the lobby entry plus the one card from the given JSON.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void lobbyEntryThenCardsCheckInThenCancelAndACardOpensItsModule() throws Exception {
        // Signing in comes before the dashboard is built, so its lobby request carries a session.
        backend.signInApp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id for replace(); the other tests use android.R.id.content
        // instead.
        container.setId(View.generateViewId());
        host.setContentView(container);
        List<Integer> launched = new ArrayList<>();
        RecyclerView list = openDashboard(host, container.getId(), CARDS, launched);

        View entry = row(list, 0);
        assertEquals("Video visit - Jordan Lee", ((TextView) entry.findViewById(R.id.lobbyTitle)).getText().toString());
        assertEquals(host.getString(R.string.lobby_status_waiting), ((TextView) entry.findViewById(R.id.lobbyStatus)).getText().toString());
        // Before check-in the cancel button is hidden.
        assertEquals(View.GONE, entry.findViewById(R.id.btnLobbyCancel).getVisibility());
        entry.findViewById(R.id.btnLobbyCheckIn).performClick();
        // Both must hold: lobby record 9101 marked "checkedIn" in the store and the checked-in
        // text on screen. The row is fetched again inside the lambda each time.
        waitFor(() -> "checkedIn".equals(backend.store().byId("videoLobby", "9101").get("attendeeStatus").getAsString())
                && host.getString(R.string.lobby_status_checked_in).equals(((TextView) row(list, 0).findViewById(R.id.lobbyStatus)).getText().toString()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btnLobbyCancel).getVisibility());
        row(list, 0).findViewById(R.id.btnLobbyCancel).performClick();
        // Only the screen's "cancelling" state is awaited here, not a change in the store.
        waitFor(() -> host.getString(R.string.lobby_status_cancelling).equals(((TextView) row(list, 0).findViewById(R.id.lobbyStatus)).getText().toString()));

        View card = row(list, 1);
        assertEquals("Health Tracker", ((TextView) card.findViewById(R.id.directiveDashboardTitle)).getText().toString());
        card.findViewById(R.id.directive_layout_list_top_con).performClick();
        // LocalBroadcastManager delivers through a handler on the main looper, so idling it makes
        // the launch broadcast reach the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // A HealthTracker card launches module id 101.
        assertEquals(Integer.valueOf(101), launched.get(0));
    }

    @Test
    public void aLiveHelpCardOpensLiveHelp() throws Exception {
        backend.signInApp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> launched = new ArrayList<>();
        RecyclerView list = openDashboard(host, android.R.id.content, CARDS.replace("HealthTracker", "LiveHelp"), launched);

        row(list, 1).findViewById(R.id.directive_layout_list_top_con).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A LiveHelp card launches module id 124.
        assertEquals(Integer.valueOf(124), launched.get(0));
    }

    @Test
    public void theListIsShownAgainWhenTheDashboardComesBackFromTheBackStack() throws Exception {
        backend.signInApp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DirectiveDashboardFragment dashboard = new DirectiveDashboardFragment();
        Bundle args = new Bundle();
        args.putString("cardjson", CARDS);
        dashboard.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dashboard).commitNow();
        // The adapter is only awaited here, and the fragment is swapped out before its items are
        // checked.
        waitFor(() -> ((RecyclerView) dashboard.requireView().findViewById(R.id.directivelist)).getAdapter() != null);

        // The dashboard is replaced and the change added to the back stack, so its view is
        // destroyed while the fragment instance is kept.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // commit() only queues the transaction, and it has to run before it can be popped.
        host.getSupportFragmentManager().executePendingTransactions();
        // Popping recreates the dashboard's view, so the RecyclerView is looked up again rather
        // than reused from before.
        host.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = dashboard.requireView().findViewById(R.id.directivelist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The rebuilt list must be filled again (two items) and visible.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
