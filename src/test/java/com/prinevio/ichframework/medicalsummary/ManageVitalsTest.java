/*
 * Opens ManageVitalsActivity with three active vitals passed in the intent and toggles their
 * switches. After each toggle it waits for the saved toast and checks the demo user's
 * inactiveVitals array in the backend. switchFor lays out the RecyclerView before each lookup, so
 * the rows and switches exist. ShadowToast.reset is called between toggles so that each wait
 * applies to the toast of the newest save.
 */
package com.prinevio.ichframework.medicalsummary;

import static backend.BackendRule.waitFor;
import static com.prinevio.ichframework.edu.EduTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.activities.ManageVitalsActivity;
import com.prinevio.vitals.model.VitalsDataModel;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendRule;

/** Choosing which vitals are tracked: each switch is sent to the server at once. */
@RunWith(RobolectricTestRunner.class)
public class ManageVitalsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        MyProfileWebService.destroy();
        backend.signInApp();
    }

    /**
     * Each vital starts active, so the first click on any switch turns it off.
     */
    private static VitalsDataModel vital(String name, String title, int sort) {
        VitalsDataModel v = new VitalsDataModel();
        v.setVital(name);
        v.setTitle(title);
        v.setSort(sort);
        v.setActive(true);
        return v;
    }

    /**
     * A RecyclerView creates its child rows only during layout, so it is measured and laid out at
     * 1080 by 1920 before scanning; if no row has the title, the helper throws an AssertionError.
     */
    private static SwitchCompat switchFor(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.vitalTitle)).getText())) {
                return row.findViewById(R.id.vitalSwitch);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private JsonArray inactiveVitals() {
        // A missing inactiveVitals array counts as empty, so the contains checks never work on
        // null.
        JsonArray inactive = backend.demoUser().getAsJsonArray("inactiveVitals");
        return inactive == null ? new JsonArray() : inactive;
    }

    @Test
    public void switchingVitalsOffAndOnIsSavedForTheUser() throws Exception {
        ArrayList<VitalsDataModel> vitals = new ArrayList<>();
        vitals.add(vital("Weight", "Weight", 1));
        vitals.add(vital("BloodPressure", "Blood Pressure", 2));
        vitals.add(vital("HeartRate", "Heart Rate", 3));
        Intent intent = new Intent(app(), ManageVitalsActivity.class)
                .putExtra("vitalGetResponse", vitals);
        Activity activity = Robolectric.buildActivity(ManageVitalsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.manageVitalsRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        switchFor(list, "Weight").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A save shows the record_saved toast and sets RESULT_OK on the activity.
        assertEquals(activity.getString(R.string.record_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(inactiveVitals().contains(new com.google.gson.JsonPrimitive("Weight")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Blood pressure is two requests (diastolic, then systolic); both go to the one vital.
        ShadowToast.reset();
        // Because of the reset, the following waitFor returns only once this save has shown its
        // own toast.
        switchFor(list, "Blood Pressure").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(inactiveVitals().contains(new com.google.gson.JsonPrimitive("BloodPressure")));

        ShadowToast.reset();
        SwitchCompat weight = switchFor(list, "Weight");
        // The first click left Weight switched off, so this click turns it back on.
        assertFalse(weight.isChecked());
        weight.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(inactiveVitals().contains(new com.google.gson.JsonPrimitive("Weight")));
        // Turning Weight back on removes only Weight from the array; BloodPressure stays inactive.
        assertTrue(inactiveVitals().contains(new com.google.gson.JsonPrimitive("BloodPressure")));
    }
}
