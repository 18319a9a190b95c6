/*
 * Checks the medical summary's reminder settings against patient 1001's stored notifications
 * array. The test mounts the settings list the way the summary's container does and wires its
 * row-click listener to add a details fragment over the list. It then changes one reminder's days
 * from the details screen and saves. The main looper is idled after each fragment change, so
 * transactions and posted work finish before views are read.
 */
package com.prinevio.ichframework.medicalsummary;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.activities.InviteActivity;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The summary's notification settings: the list, and a reminder's details saved. The test hosts
 * the two screens as the summary's container does (MedicalSummaryBaseContainerFragment: the list
 * replaces the content, a row's details are added over it); the container itself waits for other
 * parts.
 */
@RunWith(RobolectricTestRunner.class)
public class MsSettingsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both web services are destroyed around the sign-in, so none of them carries an instance from
     * an earlier test into this one.
     */
    @Before
    public void setUp() throws Exception {
        MyProfileWebService.destroy();
        backend.signInApp();
        MedicalSummaryWebServices.destroy();
    }

    /**
     * Reads the live notifications array of the seeded patient, so each call reflects the latest
     * save.
     */
    private JsonArray notifications() {
        return backend.store().find("msPatients", "userId", "1001").getAsJsonArray("notifications");
    }

    @Test
    public void changesTheDaysOfAReminder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        MsSettingsFragment settings = new MsSettingsFragment();
        // Stands in for the container's handler: the row's model and the whole settings response
        // are passed as details arguments, and the details fragment is added over the list.
        settings.setOnNotificationClickListener((model, response) -> {
            MsSettingsDetailsFragment details = new MsSettingsDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("key_all", response);
            args.putSerializable("key_notification", model);
            args.putBoolean("key_medical_summary", true);
            details.setArguments(args);
            FragmentUtils.addFragment(activity, details, R.id.base_fragment_container);
        });
        FragmentUtils.replaceFragmentWithoutStack(activity, settings, R.id.base_fragment_container);
        // Runs the pending fragment transaction so the settings view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = settings.getView().findViewById(R.id.ms_notification_container);
        waitFor(() -> rows.getChildCount() > 0);
        // a header per section and a row per reminder; the invitation reminder has no row
        int reminders = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.spinner_notification_day_reminder) != null) reminders++;
        }
        // Only rows that carry a day spinner count as reminders; section headers have none.
        assertEquals(2, reminders);
        // The spinner position is the day count minus one; for example, a stored value of 3 days
        // shows position 2.
        int days = notifications().get(0).getAsJsonObject().get("days").getAsInt();
        // Child 0 is a section header, so child 1 is the first reminder row.
        Spinner daySpinner = rows.getChildAt(1).findViewById(R.id.spinner_notification_day_reminder);
        assertEquals(days - 1, daySpinner.getSelectedItemPosition());

        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MsSettingsDetailsFragment details = (MsSettingsDetailsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        int other = notifications().get(1).getAsJsonObject().get("days").getAsInt();
        ((Spinner) details.getView().findViewById(R.id.spinner_notification_day_reminder)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        details.getView().findViewById(R.id.btn_save).performClick();
        // Only the first notification should change; the second keeps the day count read before
        // the save.
        waitFor(() -> notifications().get(0).getAsJsonObject().get("days").getAsInt() == 5);
        assertEquals(other, notifications().get(1).getAsJsonObject().get("days").getAsInt());
    }
}
