/*
 * A Robolectric test of the legacy calendar in CalendarNewActivity. After signing in and storing
 * one event for today, it waits for CalendarNewMainFragment to fill the base container and for its
 * list child to show exactly one row. It then taps the week icon and checks that
 * WeekviewMainFragment is added under the listcontainer id in the activity's manager, while the
 * list it read earlier still holds one row.
 */
package com.prinevio.ichframework.calendar;

import static com.prinevio.ichframework.calendar.CalendarTestSupport.addEvent;
import static com.prinevio.ichframework.calendar.CalendarTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.weekview.WeekviewMainFragment;
import com.prinevio.ichframework.medicalsummary.activities.CalendarNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

import backend.BackendRule;

/** The legacy calendar (CalendarNewMainFragment in CalendarNewActivity). */
@RunWith(RobolectricTestRunner.class)
public class CalendarLegacyTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void legacyCalendarListsTheMonthAndOpensTheWeek() throws Exception {
        signIn(backend);
        // 23:00 in the device's own zone keeps the event on today's local date. The event has no
        // attendee.
        addEvent(backend, "Scan", "scans", LocalDate.now().atTime(23, 0).atZone(ZoneId.systemDefault()).toInstant(), 30, null);
        AppCompatActivity activity = Robolectric.buildActivity(CalendarNewActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container) instanceof CalendarNewMainFragment);
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        waitFor(() -> main.getChildFragmentManager().findFragmentById(R.id.listcontainer) != null);
        // The row list is kept from before the switch, so the last assertion checks that same
        // adapter once the week view is open.
        RecyclerView rows = main.getChildFragmentManager().findFragmentById(R.id.listcontainer).getView().findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        main.getChildFragmentManager().findFragmentById(R.id.listcontainer).getView().findViewById(R.id.imgWeekView).performClick();
        // This looks in the activity's fragment manager, not in the main fragment's child manager.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer) instanceof WeekviewMainFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer).isAdded());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
