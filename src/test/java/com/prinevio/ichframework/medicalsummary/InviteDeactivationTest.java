/*
 * Covers the invite screen and the deactivation-reason screen from the medical summary, and checks
 * their results in the backend store. setUp resets MyProfileWebService before signing in and
 * MedicalSummaryWebServices after it. Both screens host their content in base_fragment_container,
 * which content() reads. Each test first tries an invalid submit, checks that it is refused, then
 * submits validly and waits for the activity to finish.
 */
package com.prinevio.ichframework.medicalsummary;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.activities.InviteActivity;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Invite from the summary, and deactivation with a reason. */
@RunWith(RobolectricTestRunner.class)
public class InviteDeactivationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        MyProfileWebService.destroy();
        backend.signInApp();
        MedicalSummaryWebServices.destroy();
    }

    /**
     * Both activities put their screen's fragment into base_fragment_container.
     */
    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
    }

    @Test
    public void invitesThePatientByEmailToAnApp() throws Exception {
        // The InvitePatientData singleton supplies the physical id, which the stored invite
        // carries as primaryCareProvider.
        InvitePatientData.getInstance().setPhysicalId("1501");
        InvitePatientData.getInstance().setPatientEmail("alex@example.com");
        FragmentActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Fragment invite = content(activity);
        Spinner apps = invite.getView().findViewById(R.id.applicationSpinner);
        // The spinner is filled asynchronously; selection 1 is the "Patient app" entry that the
        // stored invite names.
        waitFor(() -> apps.getAdapter() != null);
        ((EditText) invite.getView().findViewById(R.id.email_et)).setText("not an address");
        apps.setSelection(1);
        invite.getView().findViewById(R.id.saveChanges).performClick();
        // A malformed address stores no invite, and the same screen is then submitted again with a
        // valid one.
        assertTrue(backend.store().list("msInvites").isEmpty());

        ((EditText) invite.getView().findViewById(R.id.email_et)).setText("alex@example.com");
        invite.getView().findViewById(R.id.saveChanges).performClick();
        waitFor(activity::isFinishing);
        // The first stored invite is the one sent by the second click.
        JsonObject sent = backend.store().list("msInvites").get(0).getAsJsonObject();
        assertEquals("Patient app", sent.get("appName").getAsString());
        assertEquals("alex@example.com", sent.get("email").getAsString());
        assertEquals("1501", sent.get("primaryCareProvider").getAsString());
    }

    @Test
    public void deactivatesThePatientWithAReason() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(UserDeactivationReasonActivity.class).setup().get();
        Fragment reasons = content(activity);
        android.widget.RadioGroup group = reasons.getView().findViewById(R.id.reasonGroup);
        // The four reason buttons are loaded asynchronously.
        waitFor(() -> group.getChildCount() == 4);
        reasons.getView().findViewById(R.id.deactivateButton).performClick();
        // Deactivating without a reason shows the ms_select_reason toast, and no record is
        // changed.
        assertEquals(activity.getString(R.string.ms_select_reason), ShadowToast.getTextOfLatestToast());
        // Child 1 is the reason saved as "Completed the program".
        group.getChildAt(1).performClick();
        reasons.getView().findViewById(R.id.deactivateButton).performClick();
        waitFor(activity::isFinishing);
        // The activity reports RESULT_OK to its caller when it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject patient = backend.store().find("msPatients", "userId", "1001");
        assertFalse(patient.get("active").getAsBoolean());
        assertEquals("Completed the program", patient.get("reason").getAsString());
    }
}
