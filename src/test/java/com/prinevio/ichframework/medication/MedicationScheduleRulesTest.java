/*
 * These tests check the schedule rules through the app's Retrofit GetDataService against the
 * backend rule's store, with no screen involved. signIn signs in first, then builds the service
 * and reads the base URL that every call prefixes. Medications are built with AddMedicationHelper:
 * start, then fill its edit models, then getRequest. add posts the request and returns the new id,
 * and mine keeps only that id's doses from a listing. One test checks that the chosen hours become
 * daily doses and return to the helper when edited. The other reports one dose missed, then checks
 * the listings and the batch report.
 */
package com.prinevio.ichframework.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillBoxMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.services.GetDataService;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.utils.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import backend.BackendRule;

/**
 * The rules the schedule, dose and unreported screens rest on, through the app's own service
 * (GetDataService, as MedicationRepository calls it): doses derived from a medication's rule, a
 * dose report on PATCH medication/{id}, the unreported doses and the batch that reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationScheduleRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Built in signIn; every call gets a full URL made from mBase.
     */
    private GetDataService mService;
    private String mBase;

    @Before
    public void signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend.signInApp();
        // Created only after signInApp, so the service exists once the app is signed in.
        mService = RetrofitClientInstance.getRetrofitInstance(context).create(GetDataService.class);
        mBase = context.getString(R.string.EXCALIBUR_URL);
    }

    @Test
    public void theWizardsHoursBecomeADailyDoseAtEachHour() throws Exception {
        // start(null) begins a new medication; start(id) below opens the stored one.
        AddMedicationHelper.start(null);
        AddMedicationHelper.getEditMedication().setName("Vitamin D");
        // Two hours given as H:mm, which the scheduled listing must give back in the same order.
        AddMedicationHelper.getEditEventModel().setTimes(new String[]{"9:00", "21:30"});
        AddMedicationHelper.getEditEventModel().setQuantity("2");
        AddMedicationHelper.getEditEventModel().setMeasurement("Tablet");
        String id = add(AddMedicationHelper.getRequest());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The day is asked for as yyyy-MM-dd; tomorrow's doses at both hours are expected to still
        // be Unreported.
        PillBoxMedicationModel day = mService.pillboxMedication(mBase + "medication/scheduled",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime())).execute().body();
        assertNotNull(day.getAsNeeded());
        ArrayList<String> times = new ArrayList<>();
        // mine drops every dose that belongs to another medication in the store.
        for (PillboxMedicationScheduleDetailModel dose : mine(day.getScheduled(), id)) {
            assertEquals("Unreported", dose.getStatus());
            // For example, the times 9:00 and 21:30 parse from server format and print back as
            // "9:00" and "21:30".
            times.add(new SimpleDateFormat("H:mm", Locale.US).format(DateUtils.getDateFromServerFormat(dose.getTime())));
        }
        assertEquals("[9:00, 21:30]", times.toString());

        // Edited again, the stored medication gives the wizard back its hours and dose.
        AddMedicationHelper.start(id);
        // The stored record is turned into a JSONObject and fed back, so the helper rebuilds its
        // edit models from the stored form.
        AddMedicationHelper.setMedication(new JSONObject(backend.store().byId("medications", id).toString()));
        assertEquals("[9:00, 21:30]", Arrays.toString(AddMedicationHelper.getEditEventModel().getTimes()));
        assertEquals("2", AddMedicationHelper.getEditEventModel().getQuantity());
    }

    @Test
    public void reportedDosesLeaveTheUnreportedListAndTheBatchReportsTheRest() throws Exception {
        // The medication starts at midnight three days ago, so the 9:00 doses of three past days
        // are already due, and possibly today's too: at least three are unreported.
        String id = add(dailyAtNineFrom(3));
        ArrayList<PillboxMedicationScheduleDetailModel> unreported = unreported(id);
        assertTrue(unreported.size() >= 3);

        PillboxMedicationScheduleDetailModel first = unreported.get(0);
        HashMap<String, String> report = new HashMap<>();
        // The dose is named by its medicationTime; status and reason complete the PATCH body.
        report.put("medicationDate", first.getMedicationTime());
        report.put("status", "Missed");
        report.put("reason", "Forgot to take it");
        assertNotNull(mService.takenMissedMedication(mBase + "medication/" + id, report).execute().body());
        // One unreported dose fewer shows that the report affected exactly that dose.
        assertEquals(unreported.size() - 1, unreported(id).size());

        Calendar doseDay = DateUtils.getCalendarFromServerFormat(first.getMedicationTime());
        PillBoxMedicationModel day = mService.pillboxMedication(mBase + "medication/scheduled",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(doseDay.getTime())).execute().body();
        // With one dose a day, this medication's first dose on that day is the one reported, now
        // Missed.
        assertEquals("Missed", mine(day.getScheduled(), id).get(0).getStatus());

        // The batch reports every remaining unreported dose as Taken and answers 200, leaving none
        // for this medication.
        assertEquals(200, mService.takenMissedAllMedication(mBase + "medication/batch", "Taken").execute().code());
        assertEquals(0, unreported(id).size());
        // A "Later" status is refused with 400.
        assertEquals(400, mService.takenMissedAllMedication(mBase + "medication/batch", "Later").execute().code());
    }

    /** A medication taken daily at 9:00 since that many days ago. */
    private static AddMedicationModel dailyAtNineFrom(int daysAgo) {
        // The helper is started fresh, so nothing from an earlier medication leaks into this
        // request.
        AddMedicationHelper.start(null);
        AddMedicationHelper.getEditMedication().setName("Aspirin 81 mg");
        AddMedicationHelper.getEditEventModel().setTimes(new String[]{"9:00"});
        AddMedicationModel medication = AddMedicationHelper.getRequest();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -daysAgo);
        // Midnight on the start day keeps that day's 9:00 dose inside the schedule; dtstart is set
        // on the request after getRequest built it.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        medication.getRruleSetting().setDtstart(DateUtils.convertDateToServerFormat(start.getTime()));
        return medication;
    }

    private String add(AddMedicationModel medication) throws Exception {
        // A null body fails the test here; the returned id is what mine and unreported filter on.
        ResponseAddMedication saved = mService.addMedication(mBase + "medication", medication).execute().body();
        assertNotNull(saved);
        return saved.get_id();
    }

    private ArrayList<PillboxMedicationScheduleDetailModel> unreported(String id) throws Exception {
        // Asks the scheduled listing for status Unreported, then narrows it to the given
        // medication.
        return mine(mService.unreportedMedication(mBase + "medication/scheduled", "Unreported").execute().body().getScheduled(), id);
    }

    /**
     * Keeps the listing's order and returns an empty list when nothing matches; id must not be
     * null, since equals is called on it.
     */
    private static ArrayList<PillboxMedicationScheduleDetailModel> mine(ArrayList<PillboxMedicationScheduleDetailModel> doses, String id) {
        ArrayList<PillboxMedicationScheduleDetailModel> list = new ArrayList<>();
        for (PillboxMedicationScheduleDetailModel dose : doses) {
            if (id.equals(dose.getId())) list.add(dose);
        }
        return list;
    }
}
