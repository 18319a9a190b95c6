/*
 * Robolectric tests open the older medication screens that the medical summary reaches, after the
 * backend rule signs in before each test. Most tests host MyMedicationFragmentContainerNew through
 * MedicationTestSupport.host. The last builds TakenReasonActivity from an intent. Each test
 * switches a tab or calls into the container, waits with waitFor until a list fills, acts on a row
 * or the menu, confirms a dialog, then reads the store to see the effect. firstRow lays a
 * RecyclerView out so its first child exists, and count tallies the records in one store list that
 * have a given status.
 */
package com.prinevio.ichframework.medication;

import static backend.BackendRule.waitFor;
import static com.prinevio.ichframework.medication.MedicationTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendRule;

/** The legacy screens the medical summary reaches: the container's unreported, chemo and incoming screens, and the taken-reason host. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMedicationScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    /**
     * Returns the first child after one layout pass; without a measure and layout getChildAt(0)
     * would return null.
     */
    private static View firstRow(RecyclerView list) {
        // Specs of 0 mean UNSPECIFIED with size 0, so the list measures itself freely before being
        // laid out at 1000 by 2000.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    /**
     * Counts records in the named store list whose "status" equals the given one; every record in
     * that list must carry a "status" field.
     */
    private int count(String list, String status) {
        int n = 0;
        for (JsonElement e : backend.store().list(list)) {
            if (status.equals(e.getAsJsonObject().get("status").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void theUnreportedTabMarksEveryDoseTaken() throws Exception {
        AppCompatActivity activity = host(new MyMedicationFragmentContainerNew());
        activity.findViewById(R.id.my_medication_missed_tab).performClick();
        waitFor(() -> activity.findViewById(R.id.unreportedListView) != null);
        ListView doses = activity.findViewById(R.id.unreportedListView);
        // The count is read only once the adapter has rows, so the comparison below rests on at
        // least one unreported dose.
        waitFor(() -> doses.getAdapter() != null && doses.getAdapter().getCount() > 0);
        int unreported = doses.getAdapter().getCount();
        // Taken All asks for confirmation, and the latest dialog's positive button gives it.
        activity.findViewById(R.id.txtTakenAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        // The list empties once every unreported dose has been reported.
        waitFor(() -> doses.getAdapter().getCount() == 0);
        // The number of doses listed before must equal the number stored as Taken afterwards; for
        // example, three listed doses give three Taken records.
        assertEquals(unreported, count("medicationDoses", "Taken"));
    }

    @Test
    public void theChemoTabListsTheRegimensAndDeletesOne() throws Exception {
        AppCompatActivity activity = host(new MyMedicationFragmentContainerNew());
        activity.findViewById(R.id.rx_supply_tab).performClick();
        waitFor(() -> activity.findViewById(R.id.chemoRecyclerListView) != null);
        // Judged by the view waited on, the rx supply tab is where the chemo regimens are listed.
        RecyclerView regimens = activity.findViewById(R.id.chemoRecyclerListView);
        waitFor(() -> regimens.getAdapter() != null && regimens.getAdapter().getItemCount() == 1);
        // The store's single regimen is shown by name in the first row.
        assertEquals("FOLFOX", ((TextView) firstRow(regimens).findViewById(R.id.txtName)).getText().toString());
        firstRow(regimens).findViewById(R.id.edtDelete).performClick();
        // Deleting asks for confirmation; once confirmed, record 1141 disappears from the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        waitFor(() -> backend.store().byId("chemo", "1141") == null);
    }

    @Test
    public void theIncomingEventListsThePendingMedications() throws Exception {
        // the seed's one medication from the providers, pending the patient's review
        MyMedicationFragmentContainerNew container = new MyMedicationFragmentContainerNew();
        AppCompatActivity activity = host(container);
        // what a child screen sends the container through MedicationClickInterface
        container.itemViewClickListener("incoming");
        // The incoming screen is created only on the event, so its list view is waited for before
        // it is read.
        waitFor(() -> activity.findViewById(R.id.cabinetListView) != null);
        RecyclerView incoming = activity.findViewById(R.id.cabinetListView);
        waitFor(() -> incoming.getAdapter() != null && incoming.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTakenDoseIsLoggedAndDeletedFromItsHistory() throws Exception {
        // Type 1 with a medication id opens the form that logs a dose for that medication; the
        // extra key is used exactly as spelled.
        Intent log = new Intent(RuntimeEnvironment.getApplication(), TakenReasonActivity.class)
                .putExtra("type", 1).putExtra("medicaitonID", "1102");
        Activity form = Robolectric.buildActivity(TakenReasonActivity.class, log).setup().get();
        ((EditText) form.findViewById(R.id.edtDosage)).setText("1");
        // Saving posts the dose, then the form finishes with RESULT_OK.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The first stored dose keeps the typed dosage as the text "1".
        JsonObject dose = backend.store().list("medicationDoses").get(0).getAsJsonObject();
        assertEquals("1", dose.get("dosage").getAsString());

        // The medical summary opens the history with deleting allowed.
        ArrayList<PillboxTakenHistoryModel> history = new ArrayList<>();
        // Gson maps the stored record onto PillboxTakenHistoryModel, so the history screen gets
        // the same fields the store holds.
        history.add(new Gson().fromJson(dose, PillboxTakenHistoryModel.class));
        Intent all = new Intent(RuntimeEnvironment.getApplication(), TakenReasonActivity.class)
                .putExtra("type", 2).putExtra("reasonHistory", history).putExtra("isDelete", true);
        Activity list = Robolectric.buildActivity(TakenReasonActivity.class, all).setup().get();
        RecyclerView entries = list.findViewById(R.id.list);
        firstRow(entries).findViewById(R.id.txtMissed).performClick();
        // Here the deletion is confirmed with the negative button of the latest dialog, not the
        // positive one.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // With its only dose deleted, the store's dose list is empty.
        assertEquals(0, backend.store().list("medicationDoses").size());
    }
}
