/*
 * Robolectric tests host MedicationMainContainer in an activity through MedicationTestSupport.host
 * after signing in. That activity is kept in mActivity, where list looks views up. The tests check
 * the first fragment shown, the activity the Plus button starts, the day's dose list, the next-day
 * arrow through ScheduleFragment.globalDate, a taken report counted in the store by taken, and the
 * drug information dialog. The rotation test builds its own activity controller. It reassigns
 * mActivity after setup and again after recreate, because list searches whichever activity the
 * field holds.
 */
package com.prinevio.ichframework.medication;

import static com.prinevio.ichframework.medication.MedicationTestSupport.host;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar_provider.weekview.beans.WeekData;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationSearchActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationMainContainer;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;
import com.prinevio.ichframework.medication.anew_medication.weekview.WeekViewAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * The activity list() searches; the rotation test replaces it twice with its own instances.
     */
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
        // The module's fragment frame starts on the schedule.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.module_frag) instanceof ScheduleFragment);
        mActivity.findViewById(R.id.compose).performClick();
        // Robolectric records started intents instead of launching them, so the class name shows
        // which screen Plus opens.
        assertEquals(AddMedicationSearchActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDayShowsItsDosesAndTheArrowGoesToTheNextDay() throws Exception {
        // The seeded Metformin is taken twice a day.
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        mActivity.findViewById(R.id.imgRight).performClick();
        // The expected date is today plus one day on the device calendar, formatted as yyyy-MM-dd
        // to match the static ScheduleFragment.globalDate.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        waitFor(() -> new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()).equals(ScheduleFragment.globalDate));
    }

    @Test
    public void aDoseMarkedTakenIsReported() throws Exception {
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        RecyclerView doses = list(R.id.listView);
        // The dose rows exist only after a measure and layout pass.
        doses.measure(0, 0);
        doses.layout(0, 0, 1000, 2000);
        View row = doses.getChildAt(0);
        // The row's taken area reports the dose, after which the store holds exactly one Taken
        // dose.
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
        // Tapping the row's middle opens a dialog; its drugInfo action opens another dialog, which
        // becomes the latest and shows the drug name.
        ShadowDialog.getLatestDialog().findViewById(R.id.drugInfo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono) != null);
        assertEquals("Metformin 500 mg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono)).getText().toString());
    }

    @Test
    public void theWeekStripStillPicksADayAfterRotation() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Built by hand instead of through host, so the test owns the controller it must recreate;
        // commitNow adds the fragment synchronously.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MedicationMainContainer()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = controller.get();
        waitFor(() -> list(R.id.listView).getAdapter() != null && list(R.id.listView).getAdapter().getItemCount() == 2);
        // Recreating builds a new activity, so mActivity must be reassigned before views are
        // looked up.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = controller.get();
        ViewPager pager = mActivity.findViewById(R.id.viewPager);
        // An exact 1000 by 400 pass makes the pager create its page views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 400);
        RecyclerView week = null;
        // Each page holds a week grid, and the grid whose adapter has a day flagged as today is
        // this week; week stays null if none is flagged.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView grid = pager.getChildAt(i).findViewById(R.id.gridview_days);
            for (WeekData day : ((WeekViewAdapter) grid.getAdapter()).dayString) {
                if (day.isToday()) week = grid;
            }
        }
        // the first day of this week that is not today (its date cells follow the seven names)
        int cell = ((WeekViewAdapter) week.getAdapter()).dayString.get(7).isToday() ? 8 : 7;
        // The cell's date comes as dd/MM/yyyy and is converted below to globalDate's yyyy-MM-dd.
        String picked = ((WeekViewAdapter) week.getAdapter()).dayString.get(cell).getDateOfCalendar();
        week.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 1000, 400);
        // The clicked cell must exist as a view holder, which the exact layout pass just above
        // makes sure of.
        week.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.date).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(picked)),
                ScheduleFragment.globalDate);
    }

    /**
     * Counts the store's doses whose status is Taken; each dose must carry a "status" field.
     */
    private int taken() {
        int n = 0;
        for (JsonElement e : backend.store().list("medicationDoses")) {
            if ("Taken".equals(e.getAsJsonObject().get("status").getAsString())) n++;
        }
        return n;
    }
}
