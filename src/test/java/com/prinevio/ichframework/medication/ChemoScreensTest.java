/*
 * Covers the chemo regimen form: adding a regimen, editing a seeded one, and refusing a save whose
 * frequency is empty. fill opens the form from an intent and types only the fields given as
 * non-null. It then taps save and returns the activity for the test to check its finishing state,
 * result and field errors. chemo looks the outcome up in the store's chemo list by name.
 */
package com.prinevio.ichframework.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static backend.BackendRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRule;

/** The chemo regimen form (AddChemoActivity): a new regimen, a changed one, and a missing field. */
@RunWith(RobolectricTestRunner.class)
public class ChemoScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    @Test
    public void addsARegimenAndChangesOne() throws Exception {
        Activity add = fill(new Intent(RuntimeEnvironment.getApplication(), AddChemoActivity.class), "CHOP", "6", "Every 3 weeks");
        // A valid add finishes the form with RESULT_OK and creates a CHOP record.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertNotNull(chemo("CHOP"));

        // The seeded FOLFOX regimen, opened from the list with its model.
        ChemoDetailModel folfox = new Gson().fromJson(backend.store().byId("chemo", "1141"), ChemoDetailModel.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddChemoActivity.class).putExtra("model", folfox);
        // Only cycles is typed; name and frequency are left as loaded.
        Activity change = fill(edit, null, "10", null);
        waitFor(change::isFinishing);
        assertEquals("10", backend.store().byId("chemo", "1141").get("cycles").getAsString());
    }

    @Test
    public void aRegimenWithoutFrequencyIsNotSent() throws Exception {
        // The frequency is typed as an empty string, not skipped, so the field is present but
        // blank.
        Activity add = fill(new Intent(RuntimeEnvironment.getApplication(), AddChemoActivity.class), "CHOP", "6", "");
        // Lets posted work run, so a save that wrongly proceeded would have had a chance to finish
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.mdcn_enter_frequency),
                ((EditText) add.findViewById(R.id.edtFrequency)).getError().toString());
        // No record may be created for the refused regimen.
        assertTrue(chemo("CHOP") == null);
    }

    /** Opens the form, types what is not null and taps save. */
    private static Activity fill(Intent intent, String name, String cycles, String frequency) {
        ActivityController<AddChemoActivity> controller = Robolectric.buildActivity(AddChemoActivity.class, intent).setup();
        // Drains work posted during setup, so an edit intent's model is already in the fields
        // before anything is typed.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        if (name != null) ((EditText) activity.findViewById(R.id.edtChemoName)).setText(name);
        if (cycles != null) ((EditText) activity.findViewById(R.id.edtCycles)).setText(cycles);
        if (frequency != null) ((EditText) activity.findViewById(R.id.edtFrequency)).setText(frequency);
        activity.findViewById(R.id.txtSavePharmacy).performClick();
        return activity;
    }

    /**
     * Returns the first chemo record whose name matches exactly, or null if none does.
     */
    private JsonObject chemo(String name) {
        for (JsonElement e : backend.store().list("chemo")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
