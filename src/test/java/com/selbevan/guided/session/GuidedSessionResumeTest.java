/*
 * Tests that a guided session closed part-way is kept on the device and resumed later. The test
 * answers the first question, closes the session and saves it for later. It then checks that
 * nothing was sent to the store, and opens the activity again. The resumed session must start at
 * the number question and keep the first answer when the set is finally sent.
 */
package com.selbevan.guided.session;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.patientapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** Leaving a guided session half-way saves it for later; opening it again resumes there. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionResumeTest {

    /**
     * Gives the test its own fake backend, whose htAnswers list shows whether anything has been
     * sent.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aSessionSavedForLaterResumesWithItsAnswer() throws Exception {
        backend.signInApp();
        ActivityController<GuidedActivity> first = Robolectric.buildActivity(GuidedActivity.class).setup();
        GuidedActivity activity = first.get();
        BackendRule.waitFor(() -> "Your daily check-in".equals(((TextView) activity.findViewById(R.id.txtHeaderPan)).getText().toString()));
        // Starts the session, answers yes to the first question and moves on, until the number
        // picker of the second question appears.
        click(activity, R.id.btnGetStart);
        BackendRule.waitFor(() -> activity.findViewById(R.id.yes_btn) != null);
        click(activity, R.id.yes_btn);
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> activity.findViewById(R.id.number_picker) != null);

        click(activity, R.id.close_guided_session);
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton) != null);
        // The negative button of the close dialog saves the session for later, and the wait then
        // confirms the step is stored locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton).performClick();
        BackendRule.waitFor(() -> CommunicationSharedPrefHelper.isLocalStep(activity));
        first.pause().stop().destroy();
        // Saving for later keeps the answer on the device only, so the store has no answers yet.
        assertEquals(0, backend.store().list("htAnswers").size());

        // opened again, the session goes on at the question it was left on, with the first answer kept
        GuidedActivity again = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        BackendRule.waitFor(() -> again.findViewById(R.id.number_picker) != null);
        // The resumed session again needs the start button before the number can be entered.
        click(again, R.id.btnGetStart);
        ((EditText) again.findViewById(R.id.number_picker)).setText("6");
        click(again, R.id.btnNextContainer);
        // Finishing the second question sends one answer set, and its first question must still
        // hold the earlier yes.
        BackendRule.waitFor(() -> backend.store().list("htAnswers").size() == 1);
        JsonObject slept = backend.store().list("htAnswers").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        assertTrue(slept.get("booleanSelected").getAsBoolean());
    }
}
