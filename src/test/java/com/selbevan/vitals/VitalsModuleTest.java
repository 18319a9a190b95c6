/*
 * Robolectric tests of the vitals grid against the BackendRule store, each run after signing in.
 * openVitals and openedGrid host the grid and wait for its six rows; VitalsGuidanceTest uses
 * openVitals and text too. readings and latest scan the store under its lock to check what the app
 * posted. The tests cover the grid's shown values and units, entering a reading by hand with unit
 * conversion, refusing values out of range, guidance for values off target, and live updates over
 * the socket. They also cover a comma-decimal locale and Google Fit being selected.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.app;
import static com.selbevan.vitals.VitalsTestSupport.row;
import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

import backend.BackendRule;

/**
 * The vitals module on a phone: the grid, readings by hand, graphs and live updates.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalsModuleTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Assigned in the tests that build a bare activity; the shell-based tests use their own local
     * instead.
     */
    private AppCompatActivity home;

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /** Opens module 100 the way the home screen adds it, and waits for the grid. */
    static RecyclerView openVitals(AppCompatActivity home) throws Exception {
        // commitNow attaches the container synchronously, and openedGrid then waits for the grid's
        // asynchronous load.
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VitalCoreContainerFragment()).commitNow();
        return openedGrid(home);
    }

    /** Waits for the vitals grid of the screen and its rows. */
    private static RecyclerView openedGrid(AppCompatActivity home) throws Exception {
        waitFor(() -> home.findViewById(R.id.grid_view) != null);
        RecyclerView grid = home.findViewById(R.id.grid_view);
        // The grid is ready once it shows six vital rows.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        // the grid first asks for the Bluetooth permissions its devices need
        Intent ask = shadowOf(home).peekNextStartedActivity();
        if (ask != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.getAction())) {
            shadowOf(home).getNextStartedActivity();
        }
        return grid;
    }

    /**
     * Reads a TextView's text from a row; the caller must pass an id that names a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Read under the store's lock: the server adds readings on its own threads meanwhile. */
    private int readings(String vital) {
        // Counts the stored readings whose "vital" matches. A vital with no readings gives 0.
        int count = 0;
        synchronized (backend.store()) {
            for (JsonElement e : backend.store().list("vitalReadings")) {
                if (vital.equals(e.getAsJsonObject().get("vital").getAsString())) count++;
            }
        }
        return count;
    }

    /**
     * Returns the last matching reading in list order, or null if none matches; the callers treat
     * that last entry as the newest.
     */
    private JsonObject latest(String vital) {
        JsonObject latest = null;
        synchronized (backend.store()) {
            for (JsonElement e : backend.store().list("vitalReadings")) {
                if (vital.equals(e.getAsJsonObject().get("vital").getAsString())) latest = e.getAsJsonObject();
            }
        }
        return latest;
    }

    @Test
    public void theGridShowsTheLatestReadingsInTheUsersUnitsAndSavesOneByHand() throws Exception {
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = openVitals(home);
        View weight = row(grid, 0);
        assertEquals("Weight", text(weight, R.id.vitalName));
        // The stored weight is shown in the user's units, here 159.8 lb.
        assertEquals("159.8", text(weight, R.id.tv_vital_value));
        assertEquals("lb", text(weight, R.id.tv_unit));
        assertEquals("128 / 82", text(row(grid, 1), R.id.tv_vital_value));

        // a weight typed in pounds is posted in kilograms; in its target range it gets no guidance
        weight.findViewById(R.id.editVitalTv).performClick();
        ((EditText) weight.findViewById(R.id.et_vital_value)).setText("165");
        weight.findViewById(R.id.save).performClick();
        // 165 lb × 0.45359237 ≈ 74.84 kg, which the app posts as "74.8" with unit "KG".
        waitFor(() -> "74.8".equals(latest("Weight").get("value").getAsString()));
        assertEquals("KG", latest("Weight").get("unit").getAsString());
        // The grid shows the value as typed, in pounds, not the converted one.
        waitFor(() -> "165".equals(text(row(grid, 0), R.id.tv_vital_value)));
        // A weight within its target opens no guidance, so no activity was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // the graph of a vital
        row(grid, 0).findViewById(R.id.img_graph).performClick();
        // The graph icon starts GraphListActivity with the vital's name as "graphName".
        Intent graph = shadowOf(home).getNextStartedActivity();
        assertEquals(GraphListActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals("Weight", graph.getStringExtra("graphName"));
    }

    @Test
    public void aValueOutsideTheVitalsRangeIsRefusedAndNothingIsPosted() throws Exception {
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = openVitals(home);
        // Row 2 is heart rate, whose accepted range is 30.0 to 220.0.
        View heartRate = row(grid, 2);
        heartRate.findViewById(R.id.editVitalTv).performClick();
        ((EditText) heartRate.findViewById(R.id.et_vital_value)).setText("250");
        heartRate.findViewById(R.id.save).performClick();
        // 250 is over the upper bound, so a toast refuses the value before anything is posted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter a value in the range 30.0-220.0"));

        View pressure = row(grid, 1);
        pressure.findViewById(R.id.editVitalTv).performClick();
        ((EditText) pressure.findViewById(R.id.tv_blood_pressure_systolic)).setText("120");
        ((EditText) pressure.findViewById(R.id.tv_blood_pressure_diastolic)).setText("200");
        pressure.findViewById(R.id.save).performClick();
        // The diastolic 200 is outside 30.0 to 150.0, so the whole pair is refused, and the toast
        // shows both ranges.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(60.0 - 250.0) / (30.0 - 150.0)"));
        // The pause gives any stray post time to arrive. The expected count of 1 is the reading
        // each vital already had, so nothing new was added.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, readings("HeartRate"));
        assertEquals(1, readings("BloodPressure_Diastolic"));
    }

    @Test
    public void aReadingOutsideItsTargetOpensItsGuidance() throws Exception {
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = openVitals(home);
        View pressure = row(grid, 1);
        pressure.findViewById(R.id.editVitalTv).performClick();
        ((EditText) pressure.findViewById(R.id.tv_blood_pressure_systolic)).setText("165");
        ((EditText) pressure.findViewById(R.id.tv_blood_pressure_diastolic)).setText("85");
        pressure.findViewById(R.id.save).performClick();

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent guidance = shadowOf(home).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        ArrayList<Guidance> list = (ArrayList<Guidance>) guidance.getSerializableExtra("data");
        assertEquals(1, list.size());
        assertEquals("Blood Pressure", list.get(0).getTitle());
        assertEquals("Systolic", list.get(0).getVitalDisplyValue());
        assertEquals("165", latest("BloodPressure_Systolic").get("value").getAsString());
        // The saved pair replaces the grid's value, shown as "165 / 85".
        assertEquals("165 / 85", text(row(grid, 1), R.id.tv_vital_value));

        // the guidance screen shows it
        VitalGuidanceActivity screen = Robolectric.buildActivity(VitalGuidanceActivity.class, guidance).setup().get();
        RecyclerView cards = screen.findViewById(R.id.vitalGuidanceRecyclerView);
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void aReadingStoredByAnotherClientAppearsInTheOpenGrid() throws Exception {
        // no guided session waiting: the home shell stays on the module it opens
        ActivityController<AppContainer> shell = HomeTestSupport.home(backend);
        AppContainer home = shell.get();
        // Opens module 100, the vitals module, through the drawer broadcast, as the home shell
        // would.
        Utility.navigationDrawerActionBroadcast(home, 100);
        RecyclerView grid = openedGrid(home);
        String me = backend.demoUser().get("id").getAsString();
        // The reading is inserted only after the app's socket is connected, so the server has a
        // connection to tell.
        waitFor(() -> backend.store().sockets.isConnected(me));

        // the care team's device stores a heart rate: the server tells the open app over its socket
        JsonObject reading = new JsonObject();
        reading.addProperty("userId", me);
        reading.addProperty("vital", "HeartRate");
        reading.addProperty("value", "88");
        reading.addProperty("unit", "bpm");
        reading.addProperty("date", "2026-12-16T08:00:00.000Z");
        // Inserted under the store's lock, since the server works on the same lists from its own
        // threads.
        synchronized (backend.store()) {
            backend.store().insert("vitalReadings", reading);
        }
        // Row 2 (heart rate) must pick up the new value without being reopened.
        waitFor(() -> "88".equals(text(row(grid, 2), R.id.tv_vital_value)));
        // The shell is torn down so it does not outlive the test.
        shell.pause().stop().destroy();
    }

    @Test
    public void aWeightTypedWithADotOnACommaDecimalPhoneIsSavedAsTyped() throws Exception {
        // The default locale is saved and restored in finally, so later tests do not run in
        // German.
        Locale before = Locale.getDefault();
        // German formatting uses a comma as the decimal separator.
        Locale.setDefault(Locale.GERMANY);
        ActivityController<AppContainer> shell = null;
        try {
            shell = HomeTestSupport.openFromTheDrawer(backend, "Vitals");
            View weight = row(openedGrid(shell.get()), 0);
            weight.findViewById(R.id.editVitalTv).performClick();
            ((EditText) weight.findViewById(R.id.et_vital_value)).setText("165.4");
            weight.findViewById(R.id.save).performClick();
            // 165.4 lb × 0.45359237 ≈ 75.02 kg, posted as "75". This shows the dot was read as a
            // decimal point: 1654 lb would give about 750 kg.
            waitFor(() -> "75".equals(latest("Weight").get("value").getAsString()));
        } finally {
            Locale.setDefault(before);
            if (shell != null) {
                shell.pause().stop().destroy();
            }
        }
    }

    @Test
    public void withGoogleFitSelectedTheGridIsBuiltFromItsReadingsAndTheServers() throws Exception {
        // The Google Fit preference is set before the grid is built, so the grid's first load sees
        // it.
        AppSharedPref.setGoogleFitSelected(app(), true);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = openVitals(home);
        // Google Fit has no newer weight on this phone, so the server's stays
        assertEquals("159.8", text(row(grid, 0), R.id.tv_vital_value));
    }
}
