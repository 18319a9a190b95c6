/*
 * Robolectric tests drive MedicationContainerActivity, opened with screenType 101, step by step
 * after the backend rule signs in. The first test fills name, quantity and measurement, taps Next,
 * picks an hour in the grid, taps Next again, chooses a pharmacy and saves. It then finds the
 * saved medication by name in the store and checks its food instruction, pharmacy id and first
 * scheduled dose. The second test types a name, recreates the activity through its controller and
 * checks that the field still holds the name.
 */
package com.prinevio.ichframework.medication;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Locale;

import backend.BackendRule;

/** The legacy add wizard the medical summary opens (MedicationContainerActivity, screen 101). */
@RunWith(RobolectricTestRunner.class)
public class LegacyMedicationWizardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInFirst() throws Exception {
        backend.signInApp();
    }

    @Test
    public void addsAMedicationTakenAtTheChosenHourWithItsFoodInstructionAndPharmacy() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationContainerActivity.class).putExtra("screenType", 101);
        Activity activity = Robolectric.buildActivity(MedicationContainerActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the first step's fields exist
        // before text is typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.edtMedicineName)).setText("Folic acid");
        ((EditText) activity.findViewById(R.id.edtQuantity)).setText("1");
        ((EditText) activity.findViewById(R.id.edtMeasurement)).setText("Tablet");
        // Next moves to the hour step, whose grid appears later, hence the wait.
        activity.findViewById(R.id.txtNext).performClick();
        waitFor(() -> activity.findViewById(R.id.timeListView) != null);

        // 9 AM in the hour grid; the food instruction wheel shows the lookup's first entry.
        GridView hours = activity.findViewById(R.id.timeListView);
        // A GridView adds no children until it is measured and laid out.
        hours.measure(0, 0);
        hours.layout(0, 0, 1200, 2000);
        // Waiting for more than nine children makes child 9, the tenth cell, exist before it is
        // clicked.
        waitFor(() -> hours.getChildCount() > 9);
        hours.getChildAt(9).performClick();
        activity.findViewById(R.id.txtNext).performClick();

        // Once loaded, the pharmacy spinner holds three entries; index 2 is saved as pharmacy id
        // 1122, as the assertion below checks.
        waitFor(() -> activity.findViewById(R.id.spnPharmacy) != null
                && ((Spinner) activity.findViewById(R.id.spnPharmacy)).getCount() == 3);
        ((Spinner) activity.findViewById(R.id.spnPharmacy)).setSelection(2);
        activity.findViewById(R.id.txtSave).performClick();
        // Saving finishes the wizard with RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // If several medications were named Folic acid, the last one would win; saved stays null
        // if none was stored, and the next assertion then throws.
        JsonObject saved = null;
        for (JsonElement e : backend.store().list("medications")) {
            if ("Folic acid".equals(e.getAsJsonObject().get("name").getAsString())) saved = e.getAsJsonObject();
        }
        assertEquals("Take with food", saved.get("foodInstruction").getAsString());
        assertEquals("1122", saved.get("pharmacyId").getAsString());
        // The dose is the first entry of the schedule array inside rruleSetting.
        JsonObject dose = saved.getAsJsonObject("rruleSetting").getAsJsonArray("schedule").get(0).getAsJsonObject();
        // The server time is parsed and formatted as H:mm in the default time zone, so clicking
        // cell 9 must come back as 9:00, with no leading zero.
        assertEquals("9:00", new SimpleDateFormat("H:mm", Locale.US).format(DateUtils.getDateFromServerFormat(dose.get("time").getAsString())));
        assertEquals("Tablet", dose.get("measurement").getAsString());
    }

    @Test
    public void aNameTypedInTheWizardOutlastsARotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationContainerActivity.class).putExtra("screenType", 101);
        // The controller is kept so the same wizard can be recreated below.
        ActivityController<MedicationContainerActivity> wizard = Robolectric.buildActivity(MedicationContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) wizard.get().findViewById(R.id.edtMedicineName)).setText("Folic acid");
        // recreate() destroys and rebuilds the activity as on a configuration change; wizard.get()
        // then returns the new instance.
        wizard.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The name survives only if the rebuilt screen restores its saved state into
        // edtMedicineName.
        assertEquals("Folic acid", ((EditText) wizard.get().findViewById(R.id.edtMedicineName)).getText().toString());
    }
}
