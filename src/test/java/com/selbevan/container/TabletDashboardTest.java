/*
 * Tests the tablet layout of the older dashboard container, which is hosted in a plain activity.
 * The single test first seeds the backend: it adds a timeline module, marks every existing message
 * read and adds one new thread with one unread message. It then signs in and adds the container
 * fragment. Finally it checks the inbox tile's title and its unread badge, the module-launch
 * broadcast sent when a tile is clicked, and the timeline panel opened from its handle.
 */
package com.selbevan.container;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.home.ui.model.DashboardDynamicsPlaceHolderFragment;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.views.TimelineMainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** The older dashboard container on a tablet: module tiles with badges, and the timeline panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class TabletDashboardTest {

    /**
     * Gives the test its own fake backend; all of the seeding below happens before signInApp.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the first child fragment of tiles whose "moduleTag" argument equals tag, or null if
     * there is none; every child is expected to carry arguments.
     */
    private static Fragment tile(Fragment tiles, int tag) {
        for (Fragment f : tiles.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("moduleTag") == tag) return f;
        }
        return null;
    }

    @Test
    public void tilesOfTheUsersModulesWithTheUnreadBadgeAndTheTimelinePanel() throws Exception {
        // The demo user's id is used both for marking messages read and as a thread participant.
        String me = backend.demoUser().get("id").getAsString();
        // Adds a timeline module to the store and to the user's module list, so the timeline
        // handle is offered.
        JsonObject timeline = new JsonObject();
        timeline.addProperty("key", "timeline");
        timeline.addProperty("title", "Timeline");
        backend.store().list("modules").add(timeline);
        backend.demoUser().getAsJsonArray("modules").add("timeline");
        // every message read, then one new thread with an unread message
        for (JsonElement m : backend.store().list("inboxMessages")) {
            JsonArray readBy = m.getAsJsonObject().getAsJsonArray("readBy");
            // The contains check keeps the user's id from being added twice to a message that was
            // already read.
            if (!readBy.contains(new com.google.gson.JsonPrimitive(me))) readBy.add(me);
        }
        // The new thread is from user 1501 and lists both 1501 and the demo user as participants.
        JsonObject thread = new JsonObject();
        thread.addProperty("subject", "Your results");
        thread.addProperty("from", "1501");
        thread.addProperty("created", "2026-01-01T09:00:00.000Z");
        JsonArray people = new JsonArray();
        people.add("1501");
        people.add(me);
        thread.add("participants", people);
        // The id that the store assigns on insert links the message to its thread through chatId.
        String threadId = backend.store().insert("inboxThreads", thread).get("id").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("chatId", threadId);
        message.addProperty("from", "1501");
        message.addProperty("message", "Your results are in.");
        message.addProperty("created", "2026-01-01T09:00:00.000Z");
        // Only the sender has read the message, so the demo user has exactly one unread message
        // and the badge must read "1".
        JsonArray readBy = new JsonArray();
        readBy.add("1501");
        message.add("readBy", readBy);
        backend.store().insert("inboxMessages", message);
        // no guided session waiting: the container's dashboard placeholder opens none
        backend.store().section("guidedSession").remove("sessionSteps");
        backend.signInApp();

        // The container is tested on its own: a bare activity whose content is a FrameLayout with
        // a generated id, because replace needs a container id.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(View.generateViewId());
        host.setContentView(content);
        List<Integer> launched = new ArrayList<>();
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launched.add(intent.getIntExtra("module_id", 0));
            }
        }, new IntentFilter("MODULE_LAUNCH_ACTION"));
        // commitNow adds the fragment synchronously, and idling the main looper then runs the work
        // it posted.
        host.getSupportFragmentManager().beginTransaction().replace(content.getId(), new DashboardModuleContainer()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment added under this tag is expected to be the dynamics placeholder, not the
        // container that was committed.
        Fragment tiles = host.getSupportFragmentManager().findFragmentByTag("DashboardModuleContainer");
        assertTrue(tiles instanceof DashboardDynamicsPlaceHolderFragment);

        // Tile 113 must carry the inbox title from resources.
        Fragment messages = tile(tiles, 113);
        assertEquals(host.getString(R.string.dashboard_my_inbox_title),
                ((TextView) messages.requireView().findViewById(R.id.txtTitle)).getText().toString());
        TextView badge = messages.requireView().findViewById(R.id.ht_badge_count);
        // The unread count arrives asynchronously, so the test waits for the badge before reading
        // its text.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Clicking tile 100 must broadcast a launch with module_id 100 rather than open a screen
        // itself.
        tile(tiles, 100).requireView().findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(100), launched.get(0));

        // The timeline handle is shown because of the timeline module added above, and clicking it
        // puts the timeline fragment into dashboar_container.
        View handle = host.findViewById(R.id.imgHitTimeLine);
        assertEquals(View.VISIBLE, handle.getVisibility());
        handle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.dashboar_container) instanceof TimelineMainFragment);
    }
}
