package com.prinevio.ichframework.medication;

import static com.prinevio.ichframework.medication.MedicationTestSupport.host;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationSearchActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationMainContainer;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.BackendRule;

/** The medication module as the home shell opens it: its tabs, the day's schedule, its doses and their drug information. */
@RunWith(RobolectricTestRunner.class)
public class MedicationModuleTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity mActivity;

    @Before
    public void openTheModule() throws Exception {
        backend.signInApp();
        mActivity = host(new MedicationMainContainer());
    }

    private RecyclerView list(int id) {
        return mActivity.findViewById(id);
    }

    @Test
    public void opensOnTheScheduleAndThePlusButtonSearchesADrug() throws Exception {
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.module_frag) instanceof ScheduleFragment);
        mActivity.findViewById(R.id.compose).performClick();
        assertEquals(AddMedicationSearchActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDayShowsItsDosesAndTheArrowGoesToTheNextDay() throws Exception {
        // The seeded Metformin is taken twice a day.
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        mActivity.findViewById(R.id.imgRight).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        waitFor(() -> new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()).equals(ScheduleFragment.globalDate));
    }

    @Test
    public void aDoseMarkedTakenIsReported() throws Exception {
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        RecyclerView doses = list(R.id.listView);
        doses.measure(0, 0);
        doses.layout(0, 0, 1000, 2000);
        View row = doses.getChildAt(0);
        row.findViewById(R.id.layoutTaken).performClick();
        waitFor(() -> taken() == 1);
    }

    @Test
    public void aDoseShowsItsDrugInformation() throws Exception {
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        RecyclerView doses = list(R.id.listView);
        doses.measure(0, 0);
        doses.layout(0, 0, 1000, 2000);
        doses.getChildAt(0).findViewById(R.id.midLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.drugInfo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono) != null);
        assertEquals("Metformin 500 mg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono)).getText().toString());
    }

    private int taken() {
        int n = 0;
        for (JsonElement e : backend.store().list("medicationDoses")) {
            if ("Taken".equals(e.getAsJsonObject().get("status").getAsString())) n++;
        }
        return n;
    }
}
