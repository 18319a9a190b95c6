/*
 * Checks the graph screens against vital readings that each test writes itself: the vital graph
 * list, the blood pressure chart and data table, and the phone tab layout of the graph module.
 * signIn empties the seeded readings and inserts one weight and two blood pressure pairs on
 * consecutive days. The chart is read through its Highcharts options and the table through its
 * RecyclerView.
 */
package com.prinevio.ichframework.graph;

import static backend.BackendRule.waitFor;
import static com.prinevio.ichframework.edu.EduTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.graph.ui.ProgressGraphModuleContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.BackendRule;

/** The graph list, a graph's chart and its data table, from what the patient recorded. */
@RunWith(RobolectricTestRunner.class)
public class ProgressGraphTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so both tests see the same five readings.
     */
    @Before
    public void signIn() throws Exception {
        backend.signInApp();
        // the test's own readings only, without the data file's
        com.google.gson.JsonArray seeded = backend.store().list("vitalReadings");
        while (seeded.size() > 0) seeded.remove(0);
        // Systolic and diastolic readings for a day share a timestamp, which is how the two values
        // are paired into one reading.
        reading("Weight", "72.5", "KG", "2026-12-10T08:30:00.000Z");
        // systolic recorded before diastolic, as the vitals screen sends them
        reading("BloodPressure_Systolic", "128", "mmHg", "2026-12-10T08:35:00.000Z");
        reading("BloodPressure_Diastolic", "82", "mmHg", "2026-12-10T08:35:00.000Z");
        reading("BloodPressure_Systolic", "121", "mmHg", "2026-12-11T08:35:00.000Z");
        reading("BloodPressure_Diastolic", "79", "mmHg", "2026-12-11T08:35:00.000Z");
    }

    /**
     * Every reading is stored for user "1001" with the value kept as a string.
     */
    private void reading(String vital, String value, String unit, String date) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", "1001");
        r.addProperty("vital", vital);
        r.addProperty("value", value);
        r.addProperty("unit", unit);
        r.addProperty("date", date);
        backend.store().insert("vitalReadings", r);
    }

    @Test
    public void bloodPressureOpensAsTwoLinesAndANewestFirstTable() throws Exception {
        // A plain activity hosts the list fragment; the "graphtype" argument "vital" selects the
        // vital graphs.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GraphListFragment list = new GraphListFragment();
        Bundle args = new Bundle();
        args.putString("graphtype", "vital");
        list.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView graphs = activity.findViewById(R.id.graph_list);
        // The list fills asynchronously; the wait expects exactly two graph entries.
        waitFor(() -> graphs.getAdapter().getCount() == 2);

        // Position 1 opens the second graph. Idling lets the detail fragment transaction commit
        // before it is looked up by TAG.
        graphs.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        HealthTrackerGraphFragment detail = (HealthTrackerGraphFragment)
                activity.getSupportFragmentManager().findFragmentByTag(HealthTrackerGraphFragment.TAG);
        HIChartView chart = detail.requireView().findViewById(R.id.graph_chart);
        // Each of the two lines has one point per day, so two points from the 10th and 11th.
        ArrayList<HISeries> series = chart.getOptions().getSeries();
        // systolic, its range, diastolic, its range
        assertEquals(4, series.size());
        assertEquals("Systolic", series.get(0).getName());
        assertEquals("Diastolic", series.get(2).getName());
        assertEquals(2, series.get(0).getData().size());

        RecyclerView table = detail.requireView().findViewById(R.id.graph_table);
        // The table binds rows only after a layout pass.
        table.measure(0, 0);
        table.layout(0, 0, 1000, 2000);
        // One row per day pair. Position 0 is the later day, so it shows "121 / 79" from the 11th
        // rather than "128 / 82".
        assertEquals(2, table.getAdapter().getItemCount());
        TextView newest = table.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value);
        assertTrue(newest.getText().toString().startsWith("121 / 79"));
    }

    @Test
    public void thePhoneTabsListVitalAndHealthTrackerGraphs() throws Exception {
        // the graph module as the home opens it (module 103): on a phone, its tabs
        AppCompatActivity activity = show(new ProgressGraphModuleContainer());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The first page holds the vital list, which fills to the same two entries.
        ListView vitals = pager.getChildAt(0).findViewById(R.id.graph_list);
        waitFor(() -> vitals.getAdapter().getCount() == 2);
        // Idling after selecting the second tab lets its page be created before its list is read.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tracker = pager.getChildAt(1).findViewById(R.id.graph_list);
        waitFor(() -> tracker.getAdapter().getCount() == 1);
        // The row view is built directly from the adapter with no recycled view, and its title is
        // read.
        assertEquals("Fatigue", ((TextView) tracker.getAdapter().getView(0, null, tracker).findViewById(R.id.title)).getText().toString());
    }
}
