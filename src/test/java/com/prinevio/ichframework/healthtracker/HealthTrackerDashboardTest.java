/*
 * Shows the health tracker's daily page in a plain activity, accepts its disclaimer, and checks
 * the day's question sets under the general and symptom tabs. Acceptance is checked in both the
 * local preference and the backend user record. The lists fill asynchronously, so each step waits
 * for the adapter before reading rows.
 */
package com.prinevio.ichframework.healthtracker;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The health tracker's daily page as AppContainer's module 101 shows it on a phone. */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerDashboardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The row must have been laid out, or its view holder is null.
     */
    static String rowText(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.symptom_name)).getText().toString();
    }

    @Test
    public void theDisclaimerIsAcceptedAndTheDaysSetsShowByTab() throws Exception {
        // Signing in comes after the activity is built but before the container fragment is added,
        // which loads the day's data.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backend.signInApp();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HealthTrackerContainerFragment()).commitNow();

        // The disclaimer dialog appears once the fragment has loaded.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_accept) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_accept).performClick();
        BackendRule.waitFor(() -> !UserPreference.getUserData(activity).isShowSymptomDisclaimer());
        // Acceptance is posted to the backend as disclaimer 3004 on the demo user.
        assertTrue(backend.demoUser().getAsJsonArray("acceptedDisclaimers").toString().contains("3004"));

        RecyclerView list = activity.findViewById(R.id.symptom_recycler_view);
        // The general tab shows a single set.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 480, 800);
        // general questions come first when the day has any
        assertEquals("Sleep and weight", rowText(list, 0));
        // The guidance tab stays disabled on this day.
        assertFalse(activity.findViewById(R.id.health_tracker_guidance_tab).isEnabled());

        // Switching to the symptom tab changes the list's contents, so it is laid out again before
        // rows are read.
        click(activity, R.id.symptom_btn);
        list.layout(0, 0, 480, 800);
        assertEquals("Headache", rowText(list, 0));
        // Clicking a symptom row starts the question screen with the type "symptom".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthTrackerQueDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("symptom", next.getStringExtra("selected_que_type"));
    }
}
