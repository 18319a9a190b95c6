/*
 * Helpers shared by the calendar tests. signIn empties the stored "calendarEvents" list and then
 * signs the app in. addEvent builds one event with organizer "1001", writes its start and end in
 * the server's UTC format, and inserts it through the backend's store.
 */
package com.prinevio.ichframework.calendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import backend.BackendRule;

/** Signs the demo patient in, stores calendar events. */
final class CalendarTestSupport {

    /**
     * Formats an Instant in UTC with milliseconds and a literal Z. The zone is required because a
     * bare Instant has no date or time fields for a pattern to format.
     */
    static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Signs the demo patient in (BackendRule.signInApp), with an empty calendar. */
    static void signIn(BackendRule backend) throws Exception {
        // The loop keeps removing index 0 of the returned array until it is empty, and only then
        // signs in.
        JsonArray seeded = backend.store().list("calendarEvents");
        while (seeded.size() > 0) {
            seeded.remove(0);
        }
        backend.signInApp();
    }

    /** Stores an event of the demo patient (with the attendee, when given) and returns it. */
    static JsonObject addEvent(BackendRule backend, String title, String type, Instant start, int minutes, String attendeeId) {
        JsonObject event = new JsonObject();
        event.addProperty("organizer", "1001");
        event.addProperty("title", title);
        event.addProperty("calendarType", type);
        // The end is the start plus minutes × 60 seconds, computed as a long; for 30 minutes that
        // is 1800 s later.
        event.addProperty("eventStart", SERVER.format(start));
        event.addProperty("eventEnd", SERVER.format(start.plusSeconds(minutes * 60L)));
        event.addProperty("allDay", false);
        event.addProperty("reminder", false);
        event.addProperty("recurring", false);
        JsonArray attendees = new JsonArray();
        // A null attendeeId leaves "attendees" as an empty array rather than dropping the field.
        if (attendeeId != null) {
            JsonObject a = new JsonObject();
            a.addProperty("id", attendeeId);
            attendees.add(a);
        }
        event.add("attendees", attendees);
        // Returns the object that insert hands back; the calendar tests read its "id" from it.
        return backend.store().insert("calendarEvents", event);
    }

    /**
     * A private constructor, so only the static helpers are used.
     */
    private CalendarTestSupport() {
    }
}
