package com.prinevio.ichframework.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.model.UserModel;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Signs the demo patient in, stores calendar events, and waits for the app's requests. */
final class CalendarTestSupport {

    static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Signs the demo patient in, with an empty calendar. */
    static void signIn(BackendRule backend) throws Exception {
        JsonArray seeded = backend.store().list("calendarEvents");
        while (seeded.size() > 0) {
            seeded.remove(0);
        }
        // The Retrofit client and the view-model factory are kept in statics with the
        // application they were made for; each test has a new application (and session).
        resetStatic(RetrofitClientInstance.class, "retrofit");
        resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "_instance");
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        UserPreference.setSessionToken(RuntimeEnvironment.getApplication(), user.getSessionToken());
    }

    private static void resetStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores an event of the demo patient (with the attendee, when given) and returns it. */
    static JsonObject addEvent(BackendRule backend, String title, String type, Instant start, int minutes, String attendeeId) {
        JsonObject event = new JsonObject();
        event.addProperty("organizer", "1001");
        event.addProperty("title", title);
        event.addProperty("calendarType", type);
        event.addProperty("eventStart", SERVER.format(start));
        event.addProperty("eventEnd", SERVER.format(start.plusSeconds(minutes * 60L)));
        event.addProperty("allDay", false);
        event.addProperty("reminder", false);
        event.addProperty("recurring", false);
        JsonArray attendees = new JsonArray();
        if (attendeeId != null) {
            JsonObject a = new JsonObject();
            a.addProperty("id", attendeeId);
            attendees.add(a);
        }
        event.add("attendees", attendees);
        return backend.store().insert("calendarEvents", event);
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private CalendarTestSupport() {
    }
}
