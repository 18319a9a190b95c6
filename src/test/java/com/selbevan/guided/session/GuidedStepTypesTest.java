/*
 * Replaces the seeded session's steps in the BackendRule store with hand-written JSON for other
 * step modules, then walks GuidedActivity through them by clicking Next and waiting for the store
 * to record each posted step. The done helper scans guidedStepsDone for a step id and is polled
 * from waitFor after each click. One test covers medication, vitals and carePlan steps and the
 * unit of the stored reading, one covers a blood pressure split into two steps that is sent only
 * once both fields are filled, and one covers a slider question moving on to the next question.
 */
package com.selbevan.guided.session;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.patientapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** The medication, vital reading and care-plan goal steps of a guided session, each posted on Next. */
@RunWith(RobolectricTestRunner.class)
public class GuidedStepTypesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * True once any guidedStepsDone record carries this stepId; it is read again on every waitFor
     * poll.
     */
    private boolean done(String stepId) {
        for (JsonElement e : backend.store().list("guidedStepsDone")) {
            if (stepId.equals(e.getAsJsonObject().get("stepId").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void eachStepShowsItsPageAndIsPostedInTurn() throws Exception {
        backend.signInApp();
        // Three steps in order, all in session gs-1: medication (its step is an array of doses),
        // vitals (Weight, range 30 to 250, unit KG) and carePlan (a problem with no tasks); only
        // the first has firstModule true.
        JsonArray steps = new Gson().fromJson("["
                + "{\"stepKey\":\"gs-med-1\",\"module\":\"mymedication\",\"title\":\"Medicines\",\"stepId\":\"gs-step-m\",\"guidedSessionId\":\"gs-1\",\"firstModule\":true,"
                + "\"step\":[{\"name\":\"Lisinopril\",\"popupText\":\"10 mg\",\"time\":\"08:00 PM\",\"status\":\"pending\",\"form\":\"tablet\",\"formKey\":\"tablet\",\"route\":\"oral\",\"color1\":\"#ffffff\",\"color2\":\"#ffffff\"}]},"
                + "{\"stepKey\":\"gs-vit-1\",\"module\":\"vitals\",\"title\":\"Weight\",\"stepId\":\"gs-step-v\",\"guidedSessionId\":\"gs-1\",\"firstModule\":false,"
                + "\"step\":{\"id\":\"6001\",\"vital\":\"Weight\",\"unit\":\"KG\",\"mandatory\":true,\"lowRange\":30,\"highRange\":250}},"
                + "{\"stepKey\":\"gs-goal-1\",\"module\":\"carePlan\",\"title\":\"Your plan\",\"stepId\":\"gs-step-g\",\"guidedSessionId\":\"gs-1\",\"firstModule\":false,"
                + "\"step\":{\"problemId\":\"p-1\",\"tasks\":[]}}]", JsonArray.class);
        // Overwrites the seeded sessionSteps before the screen is built, so the screen loads these
        // three steps instead.
        backend.store().section("guidedSession").add("sessionSteps", steps);

        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        // Waits for the first step's list to exist before Get Started is clicked.
        BackendRule.waitFor(() -> activity.findViewById(R.id.medication_recyclerListView) != null);
        click(activity, R.id.btnGetStart);
        RecyclerView meds = activity.findViewById(R.id.medication_recyclerListView);
        assertEquals(1, meds.getAdapter().getItemCount());
        // The info text includes the number of doses listed, one here.
        assertTrue(((TextView) activity.findViewById(R.id.txtInfo)).getText().toString().contains("1"));
        click(activity, R.id.btnNextContainer);
        // Next posts the medication step, and then the vital's entry field must appear.
        BackendRule.waitFor(() -> done("gs-step-m") && activity.findViewById(R.id.vitalEt) != null);

        ((EditText) activity.findViewById(R.id.vitalEt)).setText("80");
        click(activity, R.id.btnNextContainer);
        // The goal page's msg1 appears only after the vital step has been posted.
        BackendRule.waitFor(() -> done("gs-step-v") && activity.findViewById(R.id.msg1) != null);
        // Looked up by session id, so only a reading posted from the session matches.
        JsonObject reading = backend.store().find("vitalReadings", "guidedSessionId", "gs-1");
        // typed in pounds (the default unit), sent in kilograms
        assertEquals(36.3, reading.get("value").getAsDouble(), 0.05);
        assertEquals("KG", reading.get("unit").getAsString());
        click(activity, R.id.btnNextContainer);
        BackendRule.waitFor(() -> done("gs-step-g"));
    }

    @Test
    public void aBloodPressureWithOnlyItsSystolicValueIsNotPostedUntilBothAreTyped() throws Exception {
        backend.signInApp();
        // Two vitals steps share id 6002, one for each half of a blood pressure, with systolic
        // first.
        JsonArray steps = new Gson().fromJson("["
                + "{\"stepKey\":\"gs-bps-1\",\"module\":\"vitals\",\"title\":\"Systolic\",\"stepId\":\"gs-step-s\",\"guidedSessionId\":\"gs-1\",\"firstModule\":true,"
                + "\"step\":{\"id\":\"6002\",\"vital\":\"BloodPressure_Systolic\",\"unit\":\"mmHg\",\"mandatory\":true,\"lowRange\":60,\"highRange\":250}},"
                + "{\"stepKey\":\"gs-bpd-1\",\"module\":\"vitals\",\"title\":\"Diastolic\",\"stepId\":\"gs-step-d\",\"guidedSessionId\":\"gs-1\",\"firstModule\":false,"
                + "\"step\":{\"id\":\"6002\",\"vital\":\"BloodPressure_Diastolic\",\"unit\":\"mmHg\",\"mandatory\":true,\"lowRange\":30,\"highRange\":150}}]", JsonArray.class);
        backend.store().section("guidedSession").add("sessionSteps", steps);

        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        // The systolic step's page also holds vitalDiasEt, which is filled later without any
        // further step.
        BackendRule.waitFor(() -> activity.findViewById(R.id.vitalSysEt) != null);
        click(activity, R.id.btnGetStart);
        ((EditText) activity.findViewById(R.id.vitalSysEt)).setText("120");
        click(activity, R.id.btnNextContainer);
        // Here there is no condition to poll for, so it waits for pending requests to settle and
        // then asserts that nothing was posted.
        BackendRule.waitForRequests();
        // half a reading is not sent, and the step stays open for the other value
        assertFalse(done("gs-step-s") || done("gs-step-d"));
        assertNull(backend.store().find("vitalReadings", "guidedSessionId", "gs-1"));

        ((EditText) activity.findViewById(R.id.vitalDiasEt)).setText("80");
        click(activity, R.id.btnNextContainer);
        // One Next with both values filled posts both steps and the reading.
        BackendRule.waitFor(() -> done("gs-step-s") && done("gs-step-d")
                && backend.store().find("vitalReadings", "guidedSessionId", "gs-1") != null);
        // Builds vital=value pairs in store order from the session's readings only, so the
        // assertion checks both the values and that systolic was sent first.
        StringBuilder sent = new StringBuilder();
        for (JsonElement e : backend.store().list("vitalReadings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("guidedSessionId")) sent.append(r.get("vital").getAsString()).append('=').append(r.get("value").getAsString()).append(' ');
        }
        assertEquals("BloodPressure_Systolic=120 BloodPressure_Diastolic=80 ", sent.toString());
    }

    @Test
    public void aSliderQuestionWithoutBranchesGoesOnToTheNextQuestion() throws Exception {
        backend.signInApp();
        // Swaps the first question of the seed's question step for a required 0 to 10 Scale
        // question that has no branch rules.
        JsonObject step = backend.store().section("guidedSession").getAsJsonArray("sessionSteps").get(0).getAsJsonObject().getAsJsonObject("step");
        step.getAsJsonArray("questions").set(0, new Gson().fromJson("{\"id\":\"gq-3\",\"questionId\":3,\"header\":\"How is your pain?\",\"body\":\"\","
                + "\"type\":\"Scale\",\"required\":true,\"scaleConstraint\":{\"min\":0,\"max\":10,\"increment\":1,\"minText\":\"None\",\"maxText\":\"Worst\"}}", JsonObject.class));

        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        BackendRule.waitFor(() -> activity.findViewById(R.id.slider) != null);
        click(activity, R.id.btnGetStart);
        BubbleSeekBar slider = activity.findViewById(R.id.slider);
        // A manual layout gives the slider a width of 1000, so touch coordinates fall on its
        // track.
        slider.layout(0, 0, 1000, 80);
        long t = SystemClock.uptimeMillis();
        // A down and an up at x 500, halfway across the laid-out width, answer the question by
        // touch as a user would.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 20, 0));
        click(activity, R.id.btnNextContainer);
        // With no branches, Next goes on to the seed's second question, the number picker.
        BackendRule.waitFor(() -> activity.findViewById(R.id.number_picker) != null);
    }
}
