/*
 * Robolectric tests of the timeline screen against the store held by BackendRule. Each test signs
 * in, then either adds readings or empties the event lists. It then builds TimelineMainActivity
 * and waits on the list's adapter before checking rows and the calendar container. addReading
 * writes straight into the store, and title lays the list out so that a row's view holder exists
 * before its texts are read. The first test checks that rows come newest first and that tapping
 * the header's date attaches a calendar fragment; the second checks that the same tap on an empty
 * timeline leaves the calendar hidden.
 */
package com.selbevan.timeline;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selbevan.patientapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import backend.BackendRule;

/** The timeline screen the dashboard's timeline button starts. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Inserts a reading for the demo user directly into the store's "vitalReadings" list, without
     * going through the app. The unit is always bpm, and the batch is built from the value, so
     * "61" gives batch "t-61".
     */
    private void addReading(String vital, String value, Instant when) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", backend.demoUser().get("id").getAsString());
        r.addProperty("vital", vital);
        r.addProperty("value", value);
        r.addProperty("unit", "bpm");
        r.addProperty("date", when.toString());
        r.addProperty("batch", "t-" + value);
        backend.store().insert("vitalReadings", r);
    }

    /**
     * findViewHolderForAdapterPosition returns only holders that have been laid out, so the list
     * is measured and laid out in a 1080x4000 box first. The two texts are joined with a space, so
     * "Heart Rate" and "64 bpm" give "Heart Rate 64 bpm".
     */
    private static String title(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTimelineTitle)).getText().toString()
                + " " + ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTimelineDescription)).getText().toString();
    }

    @Test
    public void newestEventsFirstAndTheCalendarOfTheMonth() throws Exception {
        backend.signInApp();
        // Truncated to whole seconds, so the date string written by addReading has no fractional
        // part.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        addReading("HeartRate", "61", now.minus(2, ChronoUnit.HOURS));
        addReading("HeartRate", "64", now.minus(1, ChronoUnit.HOURS));
        TimelineMainActivity screen = Robolectric.buildActivity(TimelineMainActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Rows arrive from the backend after setup returns, so the test polls until both seeded
        // readings are in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // The reading from one hour ago (64) must come before the one from two hours ago (61),
        // which shows the list is ordered newest first.
        assertEquals("Heart Rate 64 bpm", title(list, 0));
        assertEquals("Heart Rate 61 bpm", title(list, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.common_layout).getVisibility());

        // the header's day opens the month's calendar
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The list is drawn onto a bitmap as well as laid out, and only after that is the header's
        // txtDate expected to hold text.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
        TextView day = screen.findViewById(R.id.txtDate);
        assertEquals(false, day.getText().toString().isEmpty());
        day.performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.layout_calendar) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_calendar).getVisibility());
    }

    @Test
    public void tappingTheDayOfAnEmptyTimelineLeavesTheCalendarClosed() throws Exception {
        backend.signInApp();
        // The store's monitor is held so that nothing else locking on it changes these lists while
        // they are being emptied.
        synchronized (backend.store()) {
            for (String events : new String[]{"vitalReadings", "htAnswers", "carePlans"}) {
                JsonArray list = backend.store().list(events);
                while (list.size() > 0) list.remove(0);
            }
        }
        TimelineMainActivity screen = Robolectric.buildActivity(TimelineMainActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null);
        // Outstanding requests are allowed to settle, so the zero count reflects the finished load
        // rather than one still in flight.
        BackendRule.waitForRequests();
        assertEquals(0, list.getAdapter().getItemCount());

        // no event has set the list's day yet: the tap opens nothing and the screen stays
        screen.findViewById(R.id.txtDate).performClick();
        // The pause and the second wait give any work started by the click time to run, so a late
        // calendar would still be caught by the visibility check.
        Thread.sleep(300);
        BackendRule.waitForRequests();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_calendar).getVisibility());
    }
}
