/*
 * Robolectric tests drive the EMR import screen against the backend rule's store, signing in
 * before each test. openTheImport starts MedicationEMRActivity as the dashboard does and waits
 * until its list shows two records. rejectTheFirstAndGoOn lays the list out, switches the first
 * row off, taps Next and confirms the dialog. Each test then checks the store, the next started
 * intent, the latest toast or the screen's own state. removeTheRecords deletes both EMR records
 * from the store, so a later delete by the app finds nothing; the tests call it only after the
 * list has loaded.
 */
package com.prinevio.ichframework.medication;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationEMRActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendRule;

/** The EMR import: a rejected medication is deleted, the kept one goes on to its details; a record the server will not delete is reported. */
@RunWith(RobolectricTestRunner.class)
public class EmrImportTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInFirst() throws Exception {
        // Runs before each test, so every screen opened below sends its requests signed in.
        backend.signInApp();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRejectedMedicationIsDeletedAndTheKeptOneCompleted() throws Exception {
        Activity activity = openTheImport();
        rejectTheFirstAndGoOn(activity);
        // Two records were listed and one was rejected, so exactly one left in the store shows
        // that the delete reached it.
        waitFor(() -> backend.store().list("emrMedications").size() == 1);
        // The screen finishes after it hands the kept medication on; waiting for that makes the
        // next started intent the details screen.
        waitFor(activity::isFinishing);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMedicationDetailActivity.class.getName(), details.getComponent().getClassName());
        // The kept medications arrive as a serialized ArrayList under "med_model"; the cast is
        // unchecked, hence the suppression on the method.
        ArrayList<PillboxMedicationScheduleDetailModel> kept =
                (ArrayList<PillboxMedicationScheduleDetailModel>) details.getSerializableExtra("med_model");
        assertEquals(1, kept.size());
        // The one passed on must be the record that was not deleted, found by its id in the store.
        assertNotNull(backend.store().byId("emrMedications", kept.get(0).getId()));
    }

    @Test
    public void nextTappedWhileTheListLoadsLeavesTheScreenRunning() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationEMRActivity.class).putExtra("isFromDashboard", true);
        Activity activity;
        // the stand-in answers nothing while the test holds its store: the list is still loading
        synchronized (backend.store()) {
            // Holding the store's monitor across setup and the tap puts Next before any record is
            // listed.
            activity = Robolectric.buildActivity(MedicationEMRActivity.class, intent).setup().get();
            shadowOf(activity).clickMenuItem(R.id.menu_save);
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Leaving the synchronized block lets both records arrive, so the early tap did not stop
        // the load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The early Next neither finished the screen nor deleted a record, as the store still
        // holds both.
        assertFalse(activity.isFinishing());
        assertEquals(2, backend.store().list("emrMedications").size());
    }

    @Test
    public void aRejectedMedicationThatCannotBeDeletedIsReported() throws Exception {
        Activity activity = openTheImport();
        // the records were imported elsewhere meanwhile: the delete is answered 404
        removeTheRecords();
        rejectTheFirstAndGoOn(activity);
        // The failed delete shows the app's generic request error toast, compared here with the
        // string resource rather than with literal text.
        waitFor(() -> activity.getString(R.string.request_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The shared loading layout is hidden again after the failure, and the screen does not
        // finish.
        assertEquals(View.GONE, activity.findViewById(R.id.common_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aKeptMedicationWhoseRecordCannotBeDeletedIsReported() throws Exception {
        Activity activity = openTheImport();
        // Next with both records still switched on starts the details screen.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // Robolectric only records a started intent, so the test builds
        // AddMedicationDetailActivity from that intent itself.
        Activity form = Robolectric.buildActivity(AddMedicationDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the form's posted setup work before the records are removed.
        shadowOf(Looper.getMainLooper()).idle();
        removeTheRecords();

        // the first medication is added, then its record's delete is answered 404
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(() -> form.getString(R.string.request_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The medication count is checked after the error is shown, so medications added before
        // the failing delete stay in the store.
        assertEquals(4, backend.store().list("medications").size());
    }

    /** The import as the dashboard card opens it, once its two records are listed. */
    private static Activity openTheImport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationEMRActivity.class).putExtra("isFromDashboard", true);
        // setup() takes the activity through create, start and resume, so the list request has
        // already been sent when it returns.
        Activity activity = Robolectric.buildActivity(MedicationEMRActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two is the number of EMR records removeTheRecords names; callers rely on both rows being
        // present.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return activity;
    }

    /** The first record is switched off, Next tapped and its deletion confirmed. */
    private static void rejectTheFirstAndGoOn(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out; an exact 1000
        // by 4000 pass gives room for both rows before position 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        ((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchReminder)).setChecked(false);
        // Next with a row switched off asks for confirmation, which the positive button of the
        // latest dialog gives.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
    }

    private void removeTheRecords() {
        // Ids of the two listed EMR records; once they are gone from the store, the app's delete
        // of either fails.
        for (String id : new String[]{"1131", "1132"}) backend.store().remove("emrMedications", id);
    }
}
