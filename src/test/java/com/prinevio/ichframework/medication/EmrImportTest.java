package com.prinevio.ichframework.medication;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;

import backend.BackendRule;

/** The EMR import: a rejected medication is deleted, the kept one goes on to its details. */
@RunWith(RobolectricTestRunner.class)
public class EmrImportTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInFirst() throws Exception {
        backend.signInApp();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRejectedMedicationIsDeletedAndTheKeptOneCompleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationEMRActivity.class).putExtra("isFromDashboard", true);
        Activity activity = Robolectric.buildActivity(MedicationEMRActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        ((CompoundButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchReminder)).setChecked(false);

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        waitFor(() -> backend.store().list("emrMedications").size() == 1);
        waitFor(activity::isFinishing);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMedicationDetailActivity.class.getName(), details.getComponent().getClassName());
        ArrayList<PillboxMedicationScheduleDetailModel> kept =
                (ArrayList<PillboxMedicationScheduleDetailModel>) details.getSerializableExtra("med_model");
        assertEquals(1, kept.size());
        assertNotNull(backend.store().byId("emrMedications", kept.get(0).getId()));
    }

    @Test
    public void nextTappedWhileTheListLoadsLeavesTheScreenRunning() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationEMRActivity.class).putExtra("isFromDashboard", true);
        Activity activity;
        // the stand-in answers nothing while the test holds its store: the list is still loading
        synchronized (backend.store()) {
            activity = Robolectric.buildActivity(MedicationEMRActivity.class, intent).setup().get();
            shadowOf(activity).clickMenuItem(R.id.menu_save);
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertFalse(activity.isFinishing());
        assertEquals(2, backend.store().list("emrMedications").size());
    }
}
