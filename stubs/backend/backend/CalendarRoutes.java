// Backend stand-in: the calendar area's routes (CalendarDataService, CalendarWebservices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Calendar events ("calendarEvents"), the contacts a patient can invite and the event types
 * ("calendar" section). Dates go out as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (UTC), as the list adapters
 * parse them; fromDate/toDate come in as a date-time or as yyyy-MM-dd.
 *
 * Free/busy is derived from the stored events: a provider works Monday to Friday, 09:00-17:00 UTC,
 * in blocks of the patient's appointmentDuration minutes; a block is busy when an event that the
 * provider attends or organises overlaps it, and past blocks are not offered. A recurring event
 * is listed once per occurrence in the asked window (rruleSetting: freq, interval, byweekday,
 * bymonthday, bymonth, bysetpos, until).
 */
public final class CalendarRoutes implements Routes.Area {

    static final String EVENTS = "calendarEvents";
    private static final String SECTION = "calendar";
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .withZone(ZoneOffset.UTC);
    private static final int WORK_START = 9;
    private static final int WORK_END = 17;

    @Override
    public void register(Router r) {
        r.get("calendar", this::list);
        r.post("calendar", this::add);
        r.get("calendar/contacts", this::contacts);
        r.get("calendar/eventTypes", this::eventTypes);
        r.get("calendar/freebusy/slots", this::slots);
        r.get("calendar/freebusy/attendees", this::attendees);
        r.put("calendar/downloadICS/{id}", this::downloadIcs);
        r.open("GET", "calendar/ics/{file}", this::icsFile);
        r.patch("calendar/{id}", this::update);
        r.delete("calendar/{id}", this::remove);
    }

    // ---- dates ----

    /** A date-time (with or without zone; without, UTC) or a date (its 00:00 UTC); null if neither. */
    static Instant parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        if (s.length() > 10 && s.charAt(10) == ' ') {
            s = s.substring(0, 10) + "T" + s.substring(11);
        }
        if (s.length() > 19) {
            // a "+" of the offset that arrived as a space
            s = s.substring(0, 19) + s.substring(19).replace(' ', '+');
        }
        try {
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant();
            }
            try {
                return OffsetDateTime.parse(s).toInstant();
            } catch (DateTimeParseException notIso) {
                // +0000 without a colon, or no zone at all
            }
            try {
                return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z")).toInstant();
            } catch (DateTimeParseException noOffset) {
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            }
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String format(Instant instant) {
        return OUT.format(instant);
    }

    // ---- events ----

    private static boolean mine(Call call, JsonObject event) {
        String me = call.userId();
        if (me.equals(str(event, "organizer"))) {
            return true;
        }
        return attends(event, me);
    }

    private static boolean attends(JsonObject event, String personId) {
        if (event.has("attendees") && event.get("attendees").isJsonArray()) {
            for (JsonElement a : event.getAsJsonArray("attendees")) {
                if (a.isJsonObject() && personId.equals(str(a.getAsJsonObject(), "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private void list(Call call) {
        Instant from = parse(call.query("fromDate"));
        Instant to = parse(call.query("toDate"));
        if (from == null || to == null || !from.isBefore(to)) {
            call.fail(400, "fromDate must be before toDate");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store().list(EVENTS)) {
            JsonObject event = e.getAsJsonObject();
            if (mine(call, event)) {
                for (JsonObject occurrence : occurrences(event, from, to)) {
                    out.add(occurrence);
                }
            }
        }
        call.ok(out);
    }

    /** The event's occurrences that overlap [from, to), each with its own eventStart/eventEnd. */
    static List<JsonObject> occurrences(JsonObject event, Instant from, Instant to) {
        List<JsonObject> out = new ArrayList<>();
        Instant start = parse(str(event, "eventStart"));
        Instant end = parse(str(event, "eventEnd"));
        if (start == null) {
            return out;
        }
        if (end == null || end.isBefore(start)) {
            end = start;
        }
        Duration length = Duration.between(start, end);
        boolean recurring = event.has("recurring") && event.get("recurring").isJsonPrimitive()
                && event.get("recurring").getAsBoolean()
                && event.has("rruleSetting") && event.get("rruleSetting").isJsonObject();
        if (!recurring) {
            if (start.isBefore(to) && (end.isAfter(from) || end.equals(from) && start.equals(from))) {
                out.add(event.deepCopy());
            }
            return out;
        }
        Rule rule = new Rule(event.getAsJsonObject("rruleSetting"), start);
        ZonedDateTime first = start.atZone(ZoneOffset.UTC);
        for (LocalDate day = first.toLocalDate(); ; day = day.plusDays(1)) {
            Instant occurrence = day.atTime(first.toLocalTime()).toInstant(ZoneOffset.UTC);
            if (!occurrence.isBefore(to) || rule.until != null && occurrence.isAfter(rule.until)) {
                break;
            }
            if (rule.matches(day, first.toLocalDate()) && occurrence.plus(length).isAfter(from)) {
                JsonObject copy = event.deepCopy();
                copy.addProperty("eventStart", format(occurrence));
                copy.addProperty("eventEnd", format(occurrence.plus(length)));
                out.add(copy);
            }
        }
        return out;
    }

    /** The recurrence rule the app's RecurringEventFragment writes. */
    static final class Rule {
        final String freq;
        final int interval;
        final List<DayOfWeek> weekDays = new ArrayList<>();
        final List<Integer> monthDays = new ArrayList<>();
        final List<Integer> months = new ArrayList<>();
        final Integer setPos;
        final Instant until;

        Rule(JsonObject r, Instant start) {
            String f = str(r, "freq");
            freq = f == null ? "DAILY" : f.toUpperCase(Locale.ROOT);
            interval = r.has("interval") && !r.get("interval").isJsonNull() ? Math.max(1, r.get("interval").getAsInt()) : 1;
            if (r.has("byweekday") && r.get("byweekday").isJsonArray()) {
                for (JsonElement d : r.getAsJsonArray("byweekday")) {
                    weekDays.add(dayOf(d.getAsString()));
                }
            }
            if (r.has("bymonthday") && r.get("bymonthday").isJsonArray()) {
                for (JsonElement d : r.getAsJsonArray("bymonthday")) {
                    monthDays.add(d.getAsInt());
                }
            }
            if (r.has("bymonth") && r.get("bymonth").isJsonArray()) {
                for (JsonElement d : r.getAsJsonArray("bymonth")) {
                    months.add(d.getAsInt());
                }
            }
            setPos = r.has("bysetpos") && !r.get("bysetpos").isJsonNull() ? r.get("bysetpos").getAsInt() : null;
            Instant u = parse(str(r, "until"));
            // "until" names the last day: every occurrence on that day counts
            until = u == null ? null : u.atZone(ZoneOffset.UTC).toLocalDate().plusDays(1)
                    .atStartOfDay(ZoneOffset.UTC).toInstant().minusMillis(1);
        }

        private static DayOfWeek dayOf(String code) {
            switch (code.toUpperCase(Locale.ROOT)) {
                case "MO": return DayOfWeek.MONDAY;
                case "TU": return DayOfWeek.TUESDAY;
                case "WE": return DayOfWeek.WEDNESDAY;
                case "TH": return DayOfWeek.THURSDAY;
                case "FR": return DayOfWeek.FRIDAY;
                case "SA": return DayOfWeek.SATURDAY;
                default: return DayOfWeek.SUNDAY;
            }
        }

        boolean matches(LocalDate day, LocalDate first) {
            switch (freq) {
                case "WEEKLY": {
                    LocalDate weekOfFirst = first.minusDays(first.getDayOfWeek().getValue() % 7);
                    LocalDate weekOfDay = day.minusDays(day.getDayOfWeek().getValue() % 7);
                    long weeks = ChronoUnit.WEEKS.between(weekOfFirst, weekOfDay);
                    List<DayOfWeek> days = weekDays.isEmpty() ? List.of(first.getDayOfWeek()) : weekDays;
                    return weeks % interval == 0 && days.contains(day.getDayOfWeek());
                }
                case "MONTHLY": {
                    long monthsApart = ChronoUnit.MONTHS.between(first.withDayOfMonth(1), day.withDayOfMonth(1));
                    return monthsApart % interval == 0 && inMonth(day, first);
                }
                case "YEARLY": {
                    long years = day.getYear() - first.getYear();
                    List<Integer> ms = months.isEmpty() ? List.of(first.getMonthValue()) : months;
                    return years % interval == 0 && ms.contains(day.getMonthValue()) && inMonth(day, first);
                }
                default:
                    return ChronoUnit.DAYS.between(first, day) % interval == 0
                            && (weekDays.isEmpty() || weekDays.contains(day.getDayOfWeek()));
            }
        }

        /** The day-of-month part of a monthly or yearly rule. */
        private boolean inMonth(LocalDate day, LocalDate first) {
            if (!weekDays.isEmpty() && setPos != null) {
                // the setPos-th (from the end when negative) of those week days in the month
                List<LocalDate> hits = new ArrayList<>();
                for (LocalDate d = day.withDayOfMonth(1); d.getMonth() == day.getMonth(); d = d.plusDays(1)) {
                    if (weekDays.contains(d.getDayOfWeek())) {
                        hits.add(d);
                    }
                }
                int index = setPos > 0 ? setPos - 1 : hits.size() + setPos;
                return index >= 0 && index < hits.size() && hits.get(index).equals(day);
            }
            if (!monthDays.isEmpty()) {
                int last = day.lengthOfMonth();
                for (int m : monthDays) {
                    if (m == day.getDayOfMonth() || m < 0 && last + m + 1 == day.getDayOfMonth()) {
                        return true;
                    }
                }
                return false;
            }
            return day.getDayOfMonth() == first.getDayOfMonth();
        }
    }

    private JsonObject eventFromBody(Call call, JsonObject into) {
        JsonObject body = call.body();
        for (String key : body.keySet()) {
            if (!key.equals("id") && !key.equals("organizer")) {
                into.add(key, body.get(key).deepCopy());
            }
        }
        // dates are stored in the one format the app parses
        for (String key : new String[]{"eventStart", "eventEnd"}) {
            Instant at = parse(str(into, key));
            if (at != null) {
                into.addProperty(key, format(at));
            }
        }
        if (into.has("attendees") && into.get("attendees").isJsonArray()) {
            for (JsonElement a : into.getAsJsonArray("attendees")) {
                if (a.isJsonObject()) {
                    JsonObject attendee = a.getAsJsonObject();
                    JsonObject person = person(call.store(), str(attendee, "id"));
                    if (person != null && !attendee.has("fullName")) {
                        attendee.addProperty("fullName", str(person, "fullName"));
                        attendee.addProperty("type", str(person, "type"));
                    }
                    if (!attendee.has("status")) {
                        attendee.addProperty("status", "accepted");
                    }
                }
            }
        }
        return into;
    }

    private String invalid(JsonObject event) {
        if (str(event, "title") == null || str(event, "title").trim().isEmpty()) {
            return "title is required";
        }
        Instant start = parse(str(event, "eventStart"));
        Instant end = parse(str(event, "eventEnd"));
        if (start == null) {
            return "eventStart is required";
        }
        if (end != null && end.isBefore(start)) {
            return "eventEnd is before eventStart";
        }
        return null;
    }

    private void add(Call call) {
        JsonObject event = eventFromBody(call, new JsonObject());
        String problem = invalid(event);
        if (problem != null) {
            call.fail(400, problem);
            return;
        }
        event.addProperty("organizer", call.userId());
        event.addProperty("id", call.store().newId());
        call.store().insert(EVENTS, event);
        call.send(201, envelope(event));
    }

    private static JsonObject envelope(JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.add("message", message);
        return o;
    }

    private JsonObject ownEvent(Call call) {
        JsonObject event = call.store().byId(EVENTS, call.param("id"));
        if (event == null || !mine(call, event)) {
            call.fail(404, "No such event");
            return null;
        }
        return event;
    }

    private void update(Call call) {
        JsonObject event = ownEvent(call);
        if (event == null) {
            return;
        }
        JsonObject changed = eventFromBody(call, event.deepCopy());
        String problem = invalid(changed);
        if (problem != null) {
            call.fail(400, problem);
            return;
        }
        if (!changed.has("recurring") || !changed.get("recurring").getAsBoolean()) {
            changed.remove("rruleSetting");
        }
        for (String key : new ArrayList<>(event.keySet())) {
            event.remove(key);
        }
        for (String key : changed.keySet()) {
            event.add(key, changed.get(key));
        }
        call.ok(event);
    }

    private void remove(Call call) {
        JsonObject event = ownEvent(call);
        if (event == null) {
            return;
        }
        call.store().remove(EVENTS, str(event, "id"));
        call.ok("Event removed");
    }

    // ---- .ics ----

    private void downloadIcs(Call call) {
        JsonObject event = ownEvent(call);
        if (event == null) {
            return;
        }
        call.ok("http://" + call.header("Host") + "/calendar/ics/" + str(event, "id") + ".ics");
    }

    private void icsFile(Call call) {
        String file = call.param("file");
        JsonObject event = call.store().byId(EVENTS, file.replaceAll("\\.ics$", ""));
        if (event == null) {
            call.fail(404, "No such event");
            return;
        }
        DateTimeFormatter ics = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
        Instant start = parse(str(event, "eventStart"));
        Instant end = parse(str(event, "eventEnd"));
        StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend stand-in//calendar//EN\r\n")
                .append("BEGIN:VEVENT\r\nUID:").append(str(event, "id")).append("@calendar\r\n")
                .append("DTSTART:").append(ics.format(start)).append("\r\n")
                .append("DTEND:").append(ics.format(end == null ? start : end)).append("\r\n")
                .append("SUMMARY:").append(str(event, "title")).append("\r\n");
        if (str(event, "location") != null) {
            sb.append("LOCATION:").append(str(event, "location")).append("\r\n");
        }
        if (str(event, "notes") != null) {
            sb.append("DESCRIPTION:").append(str(event, "notes")).append("\r\n");
        }
        sb.append("END:VEVENT\r\nEND:VCALENDAR\r\n");
        // the stand-in's Call writes text only as html; the body is the calendar file
        call.html(200, sb.toString());
    }

    // ---- contacts and types ----

    private void contacts(Call call) {
        call.ok(call.store().section(SECTION).getAsJsonArray("contacts"));
    }

    private void eventTypes(Call call) {
        call.ok(call.store().section(SECTION).getAsJsonObject("eventTypes"));
    }

    static JsonObject person(Store store, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement g : store.section(SECTION).getAsJsonArray("contacts")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                if (id.equals(str(m.getAsJsonObject(), "id"))) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> providers(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : store.section(SECTION).getAsJsonArray("contacts")) {
            if ("Provider".equalsIgnoreCase(str(g.getAsJsonObject(), "memberType"))) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                    out.add(m.getAsJsonObject());
                }
            }
        }
        return out;
    }

    // ---- free/busy ----

    private static int duration(Call call) {
        JsonObject user = call.user();
        return user != null && user.has("appointmentDuration") && user.get("appointmentDuration").getAsInt() > 0
                ? user.get("appointmentDuration").getAsInt() : 30;
    }

    /** Whether an event that the person attends or organises overlaps [start, start + minutes). */
    static boolean busy(Store store, String personId, Instant start, int minutes) {
        Instant end = start.plus(minutes, ChronoUnit.MINUTES);
        for (JsonElement e : store.list(EVENTS)) {
            JsonObject event = e.getAsJsonObject();
            if (!personId.equals(str(event, "organizer")) && !attends(event, personId)) {
                continue;
            }
            for (JsonObject o : occurrences(event, start.minus(1, ChronoUnit.DAYS), end)) {
                Instant s = parse(str(o, "eventStart"));
                Instant f = parse(str(o, "eventEnd"));
                if (s.isBefore(end) && (f == null ? s : f).isAfter(start)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The free blocks of the person on that day (UTC). */
    static List<Instant> freeBlocks(Store store, String personId, LocalDate day, int minutes, Instant now) {
        List<Instant> out = new ArrayList<>();
        if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return out;
        }
        Instant dayEnd = day.atTime(WORK_END, 0).toInstant(ZoneOffset.UTC);
        for (Instant t = day.atTime(WORK_START, 0).toInstant(ZoneOffset.UTC);
             !t.plus(minutes, ChronoUnit.MINUTES).isAfter(dayEnd); t = t.plus(minutes, ChronoUnit.MINUTES)) {
            if (t.isAfter(now) && !busy(store, personId, t, minutes)) {
                out.add(t);
            }
        }
        return out;
    }

    private void slots(Call call) {
        Instant from = parse(call.query("fromDate"));
        Instant to = parse(call.query("toDate"));
        JsonObject attendee = person(call.store(), call.query("attendeeId"));
        if (from == null || to == null) {
            call.fail(400, "fromDate and toDate are required");
            return;
        }
        if (attendee == null) {
            // the app reads a text message as "no calendar to show"
            call.send(200, failure("This attendee has no calendar."));
            return;
        }
        int minutes = duration(call);
        JsonArray days = new JsonArray();
        for (LocalDate day = from.atZone(ZoneOffset.UTC).toLocalDate(); day.atStartOfDay(ZoneOffset.UTC).toInstant().isBefore(to);
             day = day.plusDays(1)) {
            List<Instant> free = freeBlocks(call.store(), str(attendee, "id"), day, minutes, Instant.now());
            if (free.isEmpty()) {
                continue;
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("date", format(free.get(0)));
            slot.addProperty("slotsLength", free.size());
            JsonArray blocks = new JsonArray();
            for (Instant t : free) {
                JsonObject block = new JsonObject();
                block.addProperty("start", format(t));
                blocks.add(block);
            }
            slot.add("availableBlocks", blocks);
            days.add(slot);
        }
        JsonObject data = new JsonObject();
        data.add("attendee", attendeeJson(attendee));
        data.add("slots", days);
        JsonArray message = new JsonArray();
        message.add(data);
        call.ok(message);
    }

    private static JsonObject failure(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject attendeeJson(JsonObject person) {
        JsonObject a = new JsonObject();
        a.addProperty("id", str(person, "id"));
        a.addProperty("fullName", str(person, "fullName"));
        a.addProperty("status", "free");
        a.addProperty("type", str(person, "type"));
        return a;
    }

    private void attendees(Call call) {
        Instant slot = parse(call.query("slotStart"));
        if (slot == null) {
            call.fail(400, "slotStart is required");
            return;
        }
        int minutes = duration(call);
        JsonArray out = new JsonArray();
        for (JsonObject provider : providers(call.store())) {
            if (!busy(call.store(), str(provider, "id"), slot, minutes)) {
                JsonObject entry = new JsonObject();
                entry.add("attendee", attendeeJson(provider));
                JsonObject block = new JsonObject();
                block.addProperty("start", format(slot));
                entry.add("availableBlocks", block);
                out.add(entry);
            }
        }
        call.ok(out);
    }
}
