/*
 * Robolectric test of the guidance history tab, run after signing in through VitalsTestSupport. It
 * opens the vitals grid with VitalsModuleTest.openVitals and saves a blood pressure of 85/100,
 * then waits for the guidance screen that this reading starts. It then taps the guidance layout
 * and expects a single history row for the reading. Opening that row's details must start
 * VitalGuidanceActivity with the reading's guidance items ordered systolic first.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsModuleTest.openVitals;
import static com.selbevan.vitals.VitalsModuleTest.text;
import static com.selbevan.vitals.VitalsTestSupport.row;
import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.selbevan.patientapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import backend.BackendRule;

/**
 * The guidance history tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalsGuidanceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @Test
    public void theHistoryListsReadingsWithGuidanceAndOpensABloodPressuresTwoParts() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = openVitals(home);
        // Row 1 of the grid is the blood pressure card, which has separate systolic and diastolic
        // fields.
        android.view.View pressure = row(grid, 1);
        pressure.findViewById(R.id.editVitalTv).performClick();
        ((android.widget.EditText) pressure.findViewById(R.id.tv_blood_pressure_systolic)).setText("85");
        ((android.widget.EditText) pressure.findViewById(R.id.tv_blood_pressure_diastolic)).setText("100");
        pressure.findViewById(R.id.save).performClick();
        // The wait's own condition removes the guidance intent from the queue, so a later
        // getNextStartedActivity sees only the intent started by the history row.
        waitFor(() -> shadowOf(home).getNextStartedActivity() != null);

        home.findViewById(R.id.vitalGuidanceLayout).performClick();
        waitFor(() -> home.findViewById(R.id.vitalGuidanceHistoryRecyclerView) != null);
        RecyclerView history = home.findViewById(R.id.vitalGuidanceHistoryRecyclerView);
        // One save with both parts gives exactly one history row.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        assertEquals("Blood Pressure", text(row(history, 0), R.id.vitalName));
        // The row shows both parts as systolic/diastolic with the unit, so 85 and 100 become
        // "85/100 mmHg".
        assertEquals("85/100 mmHg", text(row(history, 0), R.id.value));

        row(history, 0).findViewById(R.id.guidanceDetails).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), open.getComponent().getClassName());
        // The "data" extra carries the Guidance items for the reading, one per part that has
        // guidance.
        ArrayList<Guidance> parts = (ArrayList<Guidance>) open.getSerializableExtra("data");
        // sorted by part, systolic first
        assertEquals("Systolic", parts.get(0).getVitalDisplyValue());
        assertEquals("Diastolic", parts.get(1).getVitalDisplyValue());
        // A systolic of 85 yields the "below your target range" header.
        assertEquals("Blood Pressure below your target range", parts.get(0).getHeader());
    }
}
