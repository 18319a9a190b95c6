/*
 * Logs an as-needed dose from the medication schedule, then deletes it from that medication's dose
 * history, checking the stored doses after each step. The schedule is mounted by
 * MedicationTestSupport.host, and each tap that opens another screen is followed by building that
 * activity from the intent the tap started. A second test turns the history screen after a
 * deletion and checks that pressing back still reports RESULT_OK to the schedule.
 */
package com.prinevio.ichframework.medication;

import static com.prinevio.ichframework.medication.MedicationTestSupport.host;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededTakenReasonActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationMainContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** An as-needed dose logged from the schedule (on a 24-hour clock), then deleted from its history. */
@RunWith(RobolectricTestRunner.class)
public class AsNeededDoseTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * findViewHolderForAdapterPosition only finds holders that are laid out, so the list is
     * measured exactly at 1000 by 4000 px and laid out first; a position outside that area fails.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aDoseIsLoggedWithItsTimeAndDeletedFromTheHistory() throws Exception {
        // Sets the system clock format to 24-hour before the screens open, so the taken-time is
        // shown as "HH:mm".
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        backend.signInApp();
        AppCompatActivity module = host(new MedicationMainContainer());
        RecyclerView asNeeded = module.findViewById(R.id.listViewAsNeeded);
        // The seeded schedule holds a single as-needed medication.
        waitFor(() -> asNeeded.getAdapter() != null && asNeeded.getAdapter().getItemCount() == 1);
        row(asNeeded, 0).findViewById(R.id.layoutTaken).performClick();
        Intent log = shadowOf(module).getNextStartedActivity();

        Activity form = Robolectric.buildActivity(AsNeededTakenReasonActivity.class, log).setup().get();
        ((EditText) form.findViewById(R.id.edtDosage)).setText("2");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);
        JsonObject dose = backend.store().list("medicationDoses").get(0).getAsJsonObject();
        // The dose belongs to the seeded as-needed medication 1102 and keeps the typed dosage as
        // the string "2".
        assertEquals("1102", dose.get("medicationId").getAsString());
        assertEquals("2", dose.get("dosage").getAsString());
        // The time shown as "HH:mm" is read back into the dose's date.
        assertNotNull(com.prinevio.ichframework.utils.DateUtils.getDateFromServerFormat(dose.get("medicationDate").getAsString()));

        // The schedule opened again shows the dose in the medication's history, which deletes it.
        AppCompatActivity again = host(new MedicationMainContainer());
        RecyclerView reloaded = again.findViewById(R.id.listViewAsNeeded);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 1);
        TextView doses = row(reloaded, 0).findViewById(R.id.txtDose);
        // The dose count shown on the reloaded row is 1.
        assertEquals("1", doses.getText().toString());
        doses.performClick();
        Activity history = Robolectric.buildActivity(AsNeededTakenReasonActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView entries = history.findViewById(R.id.list);
        row(entries, 0).findViewById(R.id.txtMissed).performClick();
        // On this delete prompt the negative button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(() -> backend.store().list("medicationDoses").size() == 0);
    }

    @Test
    public void aDoseDeletedBeforeTheScreenTurnsStillReloadsTheSchedule() throws Exception {
        backend.signInApp();
        AppCompatActivity module = host(new MedicationMainContainer());
        RecyclerView asNeeded = module.findViewById(R.id.listViewAsNeeded);
        waitFor(() -> asNeeded.getAdapter() != null && asNeeded.getAdapter().getItemCount() == 1);
        // Logs two doses, waiting after each save for the store to reach that count; doses is a
        // final copy of the loop variable so the lambda can capture it.
        for (int logged = 1; logged <= 2; logged++) {
            final int doses = logged;
            row(asNeeded, 0).findViewById(R.id.layoutTaken).performClick();
            Activity form = Robolectric.buildActivity(AsNeededTakenReasonActivity.class, shadowOf(module).getNextStartedActivity()).setup().get();
            ((EditText) form.findViewById(R.id.edtDosage)).setText("1");
            shadowOf(form).clickMenuItem(R.id.menu_save);
            waitFor(() -> backend.store().list("medicationDoses").size() == doses);
        }

        AppCompatActivity again = host(new MedicationMainContainer());
        RecyclerView reloaded = again.findViewById(R.id.listViewAsNeeded);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 1);
        row(reloaded, 0).findViewById(R.id.txtDose).performClick();
        ActivityController<AsNeededTakenReasonActivity> history =
                Robolectric.buildActivity(AsNeededTakenReasonActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        RecyclerView entries = history.get().findViewById(R.id.list);
        row(entries, 0).findViewById(R.id.txtMissed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        // One of the two entries remains after the delete.
        waitFor(() -> entries.getAdapter().getItemCount() == 1);

        // turned after the deletion, the history still tells the schedule to reload on back
        history.recreate();
        history.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(history.get()).getResultCode());
    }
}
