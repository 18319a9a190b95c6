/*
 * Robolectric tests of the appointment and event editors hosted by AddAppointmentEventActivity,
 * run against the "calendarEvents" list in BackendRule's store. start builds the activity from an
 * intent, editor makes an intent for a new item, and page finds the editor fragment among the
 * children of the activity's first fragment. sheet finds the date sheet tagged "dialog" in that
 * editor's child manager, and dayCell and tapRow work inside it. Because data arrives
 * asynchronously, each test waits with waitFor before acting, then saves through menu_save and
 * checks the stored JSON.
 */
package com.prinevio.ichframework.calendar;

import static com.prinevio.ichframework.calendar.CalendarTestSupport.SERVER;
import static com.prinevio.ichframework.calendar.CalendarTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentEventActivity;
import com.prinevio.ichframework.calendar.calendar_ex.view.AddEventFragment;
import com.prinevio.ichframework.utils.calendar.MonthView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Calendar;

import backend.BackendRule;

/**
 * The editors AddAppointmentEventActivity hosts: an appointment at a provider's free slot, one
 * changed and deleted, a general event, and a repeating one through the recurrence editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarEditorTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    private static Activity start(Intent intent) {
        // setup() runs the activity through create, start and resume; only the activity is kept.
        ActivityController<AddAppointmentEventActivity> controller = Robolectric.buildActivity(AddAppointmentEventActivity.class, intent).setup();
        return controller.get();
    }

    private static Intent editor(boolean appointment) {
        Intent intent = new Intent();
        // A new item, not an edit. isAppointment decides whether the appointment page or the event
        // page is the one under test.
        intent.putExtra("isEdit", false);
        intent.putExtra("isAppointment", appointment);
        return intent;
    }

    private JsonArray events() {
        return backend.store().list("calendarEvents");
    }

    /** Taps a row of a RecyclerView the way a finger does (the lists listen to touches). */
    private static void tapRow(RecyclerView list, int position) {
        // The list is measured at exactly 480 wide and at most 2000 high, then laid out. Until
        // that happens, findViewByPosition has no row view to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the row's vertical centre at x = 100: a down and an up 10 ms apart at
        // the same spot, which makes a tap rather than a drag.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, y, 0));
    }

    private static TextView dayCell(View root, int day) {
        MonthView monthView = root.findViewById(R.id.calendarFragmentMonthView);
        // The search goes through every child that is a ViewGroup, treating each as a week row,
        // and matches cells whose tag is the Integer day. It throws when the day is not shown.
        for (int i = 0; i < monthView.getChildCount(); i++) {
            if (monthView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) monthView.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    // Calling equals on Integer.valueOf(day) is false for a null tag or a tag of
                    // another type, so those cells are skipped without error.
                    if (Integer.valueOf(day).equals(row.getChildAt(j).getTag())) {
                        return (TextView) row.getChildAt(j);
                    }
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static DialogFragment sheet(Fragment owner) {
        FragmentManager fm = owner.getChildFragmentManager();
        // Returns null until the sheet is shown, which is why callers wait for it.
        return (DialogFragment) fm.findFragmentByTag("dialog");
    }

    private static Fragment page(Activity activity, Class<?> type) {
        // The first fragment in the activity's manager hosts the pages. The first child that is an
        // instance of the requested type is returned.
        Fragment host = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void appointmentIsBookedAtAFreeSlotOfThePrimaryProvider() throws Exception {
        // the provider is busy at the first slot of the next working day after tomorrow
        LocalDate day = LocalDate.now().plusDays(2);
        // The day is moved past a weekend. For example, if today is Thursday, two days on is
        // Saturday, which becomes Monday.
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        Instant nine = day.atTime(9, 0).atZone(java.time.ZoneOffset.UTC).toInstant();
        // A 30-minute busy event at 09:00 UTC for attendee "1501" takes the first slot of that
        // day.
        CalendarTestSupport.addEvent(backend, "Busy", "Appointment", nine, 30, "1501");
        Activity activity = start(editor(true));
        Fragment appointment = page(activity, com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentFragment.class);
        Spinner attendees = appointment.getView().findViewById(R.id.attendeeSpinner1);
        // The attendee list is ready once it holds two entries, and the first one starts selected.
        waitFor(() -> attendees.getAdapter() != null && attendees.getAdapter().getCount() == 2);
        assertEquals("Jordan Lee", attendees.getSelectedItem().toString());

        appointment.getView().findViewById(R.id.dateText1).performClick();
        waitFor(() -> sheet(appointment) != null && sheet(appointment).getView() != null);
        View sheetView = sheet(appointment).getView();
        // If the chosen day falls in next month, the right arrow moves the sheet forward to it.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            sheetView.findViewById(R.id.imgRight).performClick();
        }
        final LocalDate pick = day;
        // a weekend day has no free slot, so it cannot be picked once the month's slots are in
        LocalDate weekend = LocalDate.now().plusDays(1);
        // This finds the first Saturday after today. It is only checked when it falls in the same
        // month as the chosen day, because otherwise it is not among the cells the sheet shows.
        // Its cell turning disabled is the sign that the month's slots have loaded.
        while (weekend.getDayOfWeek() != DayOfWeek.SATURDAY) {
            weekend = weekend.plusDays(1);
        }
        if (weekend.getMonthValue() == day.getMonthValue()) {
            final int saturday = weekend.getDayOfMonth();
            waitFor(() -> !dayCell(sheetView, saturday).isEnabled());
        }
        assertTrue(dayCell(sheetView, pick.getDayOfMonth()).isEnabled());
        // Picking the day loads its free times into the list below.
        dayCell(sheetView, day.getDayOfMonth()).performClick();
        RecyclerView times = sheetView.findViewById(R.id.timeListView);
        waitFor(() -> times.getAdapter() != null && times.getAdapter().getItemCount() > 0);
        // 09:00 is taken, so the first free time is 09:30
        tapRow(times, 0);
        sheetView.findViewById(R.id.txtDone).performClick();
        // The condition is already true, so this only gives waitFor a single round.
        waitFor(() -> true);

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // The store then holds two events, the busy one and the new booking, so the booking is at
        // index 1.
        waitFor(() -> events().size() == 2);
        JsonObject booked = events().get(1).getAsJsonObject();
        // The expected start is the busy slot plus 1800 seconds, which is 09:30 UTC, formatted the
        // way the server stores it.
        assertEquals(SERVER.format(nine.plusSeconds(30 * 60)), booked.get("eventStart").getAsString());
        assertEquals("1501", booked.getAsJsonArray("attendees").get(0).getAsJsonObject().get("id").getAsString());
        waitFor(activity::isFinishing);
        // The editor finishes with RESULT_OK after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void appointmentIsRenamedThenDeleted() throws Exception {
        // Three days from now at 14:00 UTC. This start is only checked as left unchanged.
        Instant start = LocalDate.now().plusDays(3).atTime(14, 0).atZone(java.time.ZoneOffset.UTC).toInstant();
        JsonObject stored = CalendarTestSupport.addEvent(backend, "Check-up", "Appointment", start, 30, "1501");
        // An edit intent that carries the stored event's JSON.
        Intent intent = new Intent().putExtra("isEdit", true).putExtra("isAppointment", true).putExtra("event_object", stored.toString());
        Activity activity = start(intent);
        Fragment appointment = page(activity, com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentFragment.class);
        Spinner attendees = appointment.getView().findViewById(R.id.attendeeSpinner1);
        // The test waits for the attendees to load so the page has finished filling itself in
        // before the title is changed.
        waitFor(() -> attendees.getAdapter() != null && attendees.getAdapter().getCount() == 2);
        ((EditText) appointment.getView().findViewById(R.id.edtTitle)).setText("Follow-up");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitFor(activity::isFinishing);
        assertEquals("Follow-up", events().get(0).getAsJsonObject().get("title").getAsString());
        // Renaming leaves eventStart as it was.
        assertEquals(SERVER.format(start), events().get(0).getAsJsonObject().get("eventStart").getAsString());

        // The same intent is used again, and it still carries the event JSON from before the
        // rename.
        Activity again = start(intent);
        Fragment page = page(again, com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentFragment.class);
        // The delete button is hidden at first, so the test waits until it is visible before
        // clicking it.
        waitFor(() -> page.getView().findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.btnDelete).performClick();
        // the dialog's "yes" is its negative button
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(again::isFinishing);
        // Confirming the delete leaves the store empty.
        assertEquals(0, events().size());
    }

    @Test
    public void aDayCanBePickedAfterTheLeftArrowStayedOnThisMonth() throws Exception {
        Activity activity = start(editor(true));
        Fragment appointment = page(activity, com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentFragment.class);
        Spinner availability = appointment.getView().findViewById(R.id.availabilitySpinner);
        waitFor(() -> availability.getAdapter() != null);
        // Availability entry 1 is selected, and then the second date field opens the sheet.
        availability.setSelection(1);
        appointment.getView().findViewById(R.id.dateText2).performClick();
        waitFor(() -> sheet(appointment) != null && sheet(appointment).getView() != null);
        View sheetView = sheet(appointment).getView();
        // today's month is the first the sheet offers, so the arrow does not move
        sheetView.findViewById(R.id.imgLeft).performClick();
        // Picking today's day shows the time list.
        dayCell(sheetView, LocalDate.now().getDayOfMonth()).performClick();
        assertEquals(View.VISIBLE, sheetView.findViewById(R.id.timeListView).getVisibility());
    }

    @Test
    public void appointmentWithoutATimeIsNotSent() throws Exception {
        Activity activity = start(editor(true));
        Fragment appointment = page(activity, com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentFragment.class);
        Spinner attendees = appointment.getView().findViewById(R.id.attendeeSpinner1);
        waitFor(() -> attendees.getAdapter() != null);
        // Saving with no date or time shows the empty-date toast and sends nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.calex_date_time_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, events().size());
    }

    @Test
    public void repeatingEventIsSavedWithItsRule() throws Exception {
        // the recurrence editor, as the event page starts it: weekly on Monday
        Calendar monday = Calendar.getInstance();
        // The search starts from tomorrow, so today is never chosen. If today is Monday, the
        // result is a week from today, set to 10:00.
        monday.add(Calendar.DATE, 1);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, 1);
        }
        monday.set(Calendar.HOUR_OF_DAY, 10);
        monday.set(Calendar.MINUTE, 0);
        Activity activity = start(editor(false));
        AddEventFragment event = (AddEventFragment) page(activity, AddEventFragment.class);
        waitFor(() -> ((Spinner) event.getView().findViewById(R.id.eventTypeSpinner)).getAdapter() != null);
        ((EditText) event.getView().findViewById(R.id.edtTitle)).setText("Walk");
        // The start date is set directly, the way the date picker's result would set it.
        event.updateDateText(monday, "startDate");
        event.getView().findViewById(R.id.txtRepeat).performClick();
        // Robolectric records the recurrence editor's intent but does not start the activity, so
        // the test starts it from that same intent.
        Intent ruleIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

        Activity rule = start(ruleIntent);
        Spinner frequency = rule.findViewById(R.id.frequencySpinner);
        // Frequency entry 1 is the one that stores as "WEEKLY".
        frequency.setSelection(1);
        waitFor(() -> true);
        ((CheckBox) rule.findViewById(R.id.checkBoxMon)).setChecked(true);
        shadowOf(rule).clickMenuItem(R.id.menu_save);
        assertEquals(Activity.RESULT_OK, shadowOf(rule).getResultCode());
        // The rule editor's result intent is handed back to the event page, the way a finished
        // activity returns one.
        shadowOf(activity).receiveResult(ruleIntent, Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        waitFor(() -> true);

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitFor(() -> events().size() == 1);
        JsonObject saved = events().get(0).getAsJsonObject();
        assertEquals("Walk", saved.get("title").getAsString());
        // The stored rule holds MO in byweekday and WEEKLY as freq, and the event is marked
        // recurring with calendarType "doctorVisit".
        assertEquals("MO", saved.getAsJsonObject("rruleSetting").getAsJsonArray("byweekday").get(0).getAsString());
        assertTrue(saved.get("recurring").getAsBoolean());
        assertEquals("WEEKLY", saved.getAsJsonObject("rruleSetting").get("freq").getAsString());
        assertEquals("doctorVisit", saved.get("calendarType").getAsString());
    }
}
