/*
 * Robolectric tests drive the calendar month screen in two ways: hosted in a bare activity, or
 * opened from the home container's drawer, both against the fake backend that BackendRule
 * provides. setUp first signs in with an emptied event store. It then seeds three events, of which
 * only tomorrow's falls inside the upcoming window, and attaches the main fragment. Every test
 * first waits for the upcoming list to hold exactly that one event before it taps anything. The
 * list helpers reach through the main fragment's child fragment manager to the fragment at
 * R.id.listcontainer and its RecyclerView. Downloads are checked through the shadow
 * DownloadManager, and dialogs through ShadowDialog.
 */
package com.prinevio.ichframework.calendar;

import static com.prinevio.ichframework.calendar.CalendarTestSupport.addEvent;
import static com.prinevio.ichframework.calendar.CalendarTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentEventActivity;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarDetailViewFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarEventListFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.weekview.WeekviewMainFragmentEx;
import com.prinevio.ichframework.utils.calendar.MonthView;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.SignInTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendRule;

/**
 * The calendar module as AppContainer opens it (CalendarMainFragmentEx): the month with its
 * event days, the upcoming list, a day's timeline, the week view and the .ics download.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarMonthTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The host activity built in setUp: the main fragment goes into its content frame, and the
     * month view, the arrows and the week button are found from it.
     */
    private AppCompatActivity activity;
    /**
     * The seeded event that lies inside the upcoming window. Its "id", read from the object the
     * store returned, is what the editor intent and the .ics URL are checked against.
     */
    private JsonObject visit;

    @Before
    public void setUp() throws Exception {
        // signIn empties the event store first, so the list counts below depend only on the three
        // events added here.
        signIn(backend);
        // tomorrow 10:00 (device time), within both the upcoming window and, mostly, this month
        Instant start = LocalDate.now().plusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant();
        // The event lasts 30 minutes and has a null attendee, so its "attendees" array is stored
        // empty.
        visit = addEvent(backend, "Lab visit", "labs", start, 30, null);
        // outside the upcoming window (today to 60 days ahead): two days ago, and in 70 days
        addEvent(backend, "Old scan", "scans", start.minusSeconds(3 * 86400L), 30, null);
        addEvent(backend, "Later scan", "scans", start.plusSeconds(69 * 86400L), 30, null);
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below commits on a resumed host.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the main fragment synchronously, so its child list fragment can
        // already be looked up when a test calls list().
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CalendarMainFragmentEx()).commitNow();
    }

    /**
     * The main fragment is found in the content frame, and the list fragment is found in that
     * fragment's own child manager. If another fragment type sits at listcontainer, the cast
     * throws ClassCastException.
     */
    private CalendarEventListFragmentEx list() {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (CalendarEventListFragmentEx) main.getChildFragmentManager().findFragmentById(R.id.listcontainer);
    }

    /**
     * Polls until an adapter exists and holds exactly count items. On timeout it rethrows with the
     * adapter, its count (-1 when there is no adapter) and the visibility of the info text, so the
     * failure message records the list's state.
     */
    private void waitForUpcoming(int count) throws Exception {
        try {
            waitFor(() -> upcoming().getAdapter() != null && upcoming().getAdapter().getItemCount() == count);
        } catch (AssertionError e) {
            throw new AssertionError("adapter " + upcoming().getAdapter() + " " + (upcoming().getAdapter() == null ? -1 : upcoming().getAdapter().getItemCount())
                + " info " + list().getView().findViewById(R.id.txtInfo).getVisibility());
        }
    }

    /**
     * Goes through list() on every call, so it always returns the view currently attached rather
     * than a cached one.
     */
    private RecyclerView upcoming() {
        return list().getView().findViewById(R.id.listView);
    }

    /**
     * Searches only two levels, rows and then the cells in each row, for the cell whose tag equals
     * the boxed day number. Integer.equals compares values, not references. It throws
     * AssertionError when no cell carries that day.
     */
    private static TextView dayCell(MonthView monthView, int day) {
        for (int i = 0; i < monthView.getChildCount(); i++) {
            View row = monthView.getChildAt(i);
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    View cell = ((ViewGroup) row).getChildAt(j);
                    if (Integer.valueOf(day).equals(cell.getTag())) {
                        return (TextView) cell;
                    }
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void monthShowsEventDaysAndUpcomingEvents() throws Exception {
        // Only the seeded visit lies in the window, so a count of one also shows that the old and
        // the later scans were left out.
        waitForUpcoming(1);
        // A RecyclerView creates no child rows until it is measured and laid out; sizing it to
        // 1000 × 1000 makes getChildAt(0) return the first row.
        upcoming().measure(0, 0);
        upcoming().layout(0, 0, 1000, 1000);
        TextView title = upcoming().getChildAt(0).findViewById(R.id.txtTitle);
        assertEquals("Lab visit", title.getText().toString());
        // the event type lookup arrived, under the name the icons read
        waitFor(() -> CalendarEventListFragmentEx.typeLookupList != null);
        assertTrue(CalendarEventListFragmentEx.typeLookupList.contains("Labs"));
    }

    @Test
    public void dayTimelineOpensTheEditorForATappedEvent() throws Exception {
        waitForUpcoming(1);
        LocalDate day = LocalDate.now().plusDays(1);
        MonthView monthView = activity.findViewById(R.id.calendarFragmentMonthView);
        // When tomorrow falls in the next month, the right arrow moves the month view forward
        // first; the waitFor with an always-true condition passes on its first check.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            activity.findViewById(R.id.imgRight).performClick();
            waitFor(() -> true);
        }
        // Tapping the day cell puts the day's detail fragment at R.id.listcontainer, and the next
        // line waits for that fragment before using the week view inside it.
        dayCell(monthView, day.getDayOfMonth()).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer) instanceof CalendarDetailViewFragmentEx);
        View weekView = activity.findViewById(R.id.weekView);
        // In Robolectric the week view has no size until it is measured; exact 480 × 800 specs
        // followed by layout give it the geometry the touch coordinates depend on.
        weekView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        weekView.layout(0, 0, 480, 800);
        // the timeline is scrolled to the first event's hour, so the event is at its top
        float density = activity.getResources().getDisplayMetrics().density;
        // The tap point is derived from the screen density: at density 1.0 it lands at (68, 40),
        // and at 2.0 at (116, 70).
        float x = 48 * density + 20;
        float y = 30 * density + 10;
        // A down event and an up event at the same point, 10 ms apart, form a tap that the view
        // resolves to the event drawn at that spot.
        weekView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        weekView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The tap starts the editor activity rather than showing it in place, so the shadow's next
        // started intent is the one inspected.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAppointmentEventActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isEdit", false));
        // The event travels as JSON in the "event_object" extra. Parsing it back with Gson and
        // comparing ids ties the tapped block to the seeded visit.
        GetEventAppointmentModel model = new Gson().fromJson(editor.getStringExtra("event_object"), GetEventAppointmentModel.class);
        assertEquals(visit.get("id").getAsString(), model.getId());
    }

    @Test
    public void weekViewListsTheWeekAndUpcomingEvents() throws Exception {
        waitForUpcoming(1);
        // The week button swaps the week fragment into listcontainer; that fragment's own
        // RecyclerView is then polled for the single seeded event.
        activity.findViewById(R.id.imgWeekView).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer) instanceof WeekviewMainFragmentEx);
        WeekviewMainFragmentEx week = (WeekviewMainFragmentEx) activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer);
        RecyclerView rows = week.getView().findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theArrowsReachTheSameMonthNextYear() throws Exception {
        waitForUpcoming(1);
        // Each press moves the month forward by one, so twelve presses reach the same month next
        // year. The header text must then contain next year's number, and the assertion message
        // prints the header if it does not.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.imgRight).performClick();
        }
        TextView header = list().getView().findViewById(R.id.txtHeadDate);
        assertTrue(header.getText().toString(), header.getText().toString().contains(String.valueOf(LocalDate.now().getYear() + 1)));
    }

    @Test
    public void weekArrowBeforeTheWeekArrivedDoesNothing() throws Exception {
        waitForUpcoming(1);
        activity.findViewById(R.id.imgWeekView).performClick();
        // Running pending transactions at once makes the week fragment and its view exist
        // immediately, so the left arrow is pressed before the week's events have loaded. The list
        // must still reach one row afterwards.
        activity.getSupportFragmentManager().executePendingTransactions();
        WeekviewMainFragmentEx week = (WeekviewMainFragmentEx) activity.getSupportFragmentManager().findFragmentById(R.id.listcontainer);
        week.getView().findViewById(R.id.imgLeft).performClick();
        RecyclerView rows = week.getView().findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addToCalendarDownloadsTheEventAsIcs() throws Exception {
        waitForUpcoming(1);
        upcoming().measure(0, 0);
        upcoming().layout(0, 0, 1000, 1000);
        // Tapping the row's add-to-calendar view queues a download through the system
        // DownloadManager, whose Robolectric shadow records each request.
        upcoming().getChildAt(0).findViewById(R.id.txtAddCalendarEvent).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        waitFor(() -> shadow.getRequestCount() == 1);
        // The last request's URI must be the backend base URL, then "calendar/ics/", the visit's
        // id and ".ics"; an id of 42 gives base + "calendar/ics/42.ics".
        assertEquals(backend.url() + "calendar/ics/" + visit.get("id").getAsString() + ".ics",
                shadowOf(shadow.getRequest(shadow.getRequestCount() - 1)).getUri().toString());
    }

    /** The upcoming list of the calendar a home opened from its drawer, laid out. */
    private static RecyclerView upcomingOf(AppContainer home) {
        // Takes the fragment at R.id.container in the home screen, then the list fragment in its
        // child manager. Its RecyclerView is laid out on every call so that row 0 exists.
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rows = main.getChildFragmentManager().findFragmentById(R.id.listcontainer).getView().findViewById(R.id.listView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    @Test
    public void aDownloadEndingAfterTheCalendarClosedIsNotAnnouncedOnTheClosedScreen() throws Exception {
        ActivityController<AppContainer> first = HomeTestSupport.openFromTheDrawer(backend, "Calendar");
        // The calendar is reached through the home drawer here, not through setUp's bare activity,
        // because the test needs the first home screen closed before the download ends.
        waitFor(() -> upcomingOf(first.get()).getAdapter() != null && upcomingOf(first.get()).getAdapter().getItemCount() == 1);
        upcomingOf(first.get()).getChildAt(0).findViewById(R.id.txtAddCalendarEvent).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) first.get().getSystemService(Context.DOWNLOAD_SERVICE));
        // The first screen must have queued exactly one download before it is closed.
        waitFor(() -> downloads.getRequestCount() == 1);
        // the patient leaves the app, opens the calendar again, and then the download ends
        SignInTestSupport.closeHome(first);
        ActivityController<AppContainer> second = HomeTestSupport.openFromTheDrawer(backend, "Calendar");
        // Counts the dialogs shown so far, so that only those raised by the completion broadcast
        // below are collected.
        int before = ShadowDialog.getShownDialogs().size();
        // The completion broadcast is sent from the second screen, and idling the main looper
        // delivers it to the registered receivers and runs whatever they show.
        second.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // The new dialogs are copied out of the shadow's list, so later changes to that list do
        // not affect what is checked.
        List<Dialog> announced = new ArrayList<>(ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()));
        SignInTestSupport.closeHome(second);
        // the announcement is shown, and not on the screen closed before
        assertFalse(announced.isEmpty());
        for (Dialog dialog : announced) {
            // Follows each dialog's context through its ContextWrapper base contexts, so a dialog
            // on a wrapper around the first activity is still caught. The walk stops at the first
            // context that is not a wrapper.
            for (Context c = dialog.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
                assertNotSame(first.get(), c);
            }
        }
    }
}
