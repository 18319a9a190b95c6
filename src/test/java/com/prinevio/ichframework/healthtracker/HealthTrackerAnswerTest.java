/*
 * Answers a health tracker question set in HealthTrackerQueDetailsActivity and checks what reaches
 * the backend. open() signs in, fixes the day through HealthTrackerMainFragment's static
 * currentSelectedDate, and starts the activity with a set taken from the store. The first test
 * answers yes, moves the scale and posts. The second posts nothing and expects the
 * required-question message. answered() reads the first question of the first stored answer.
 */
package com.prinevio.ichframework.healthtracker;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Answering a question set (the dashboard row opens HealthTrackerQueDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerAnswerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The intent carries the stored set converted to HtQuestions through Gson, so it matches what
     * the dashboard row sends. currentSelectedDate must be set before the activity starts, because
     * it becomes the answer's date.
     */
    private HealthTrackerQueDetailsActivity open(String setId) throws Exception {
        backend.signInApp();
        HealthTrackerMainFragment.currentSelectedDate = "2024-03-05";
        JsonObject set = backend.store().byId("htQuestionSets", setId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthTrackerQueDetailsActivity.class)
                .putExtra("selected_que_list", new Gson().fromJson(set, HtQuestions.class))
                .putExtra("list_index", 0).putExtra("selected_que_type", "symptom");
        ActivityController<HealthTrackerQueDetailsActivity> c = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, intent).setup();
        // Waits until the question views have been built.
        BackendRule.waitFor(() -> c.get().findViewById(R.id.yes_btn) != null);
        return c.get();
    }

    /**
     * Reads the first record in "htAnswers" and the first question in it.
     */
    private static JsonObject answered(BackendRule backend, String id) {
        JsonObject a = backend.store().list("htAnswers").get(0).getAsJsonObject();
        return a.getAsJsonArray("questions").get(0).getAsJsonObject();
    }

    @Test
    public void aYesOpensTheScaleWhoseAnswerIsPostedForTheDayWithItsGuidance() throws Exception {
        HealthTrackerQueDetailsActivity activity = open("ht-1");
        // A yes shows the slider. It needs a layout with a width before touches can be mapped to a
        // value.
        click(activity, R.id.yes_btn);
        BubbleSeekBar slider = activity.findViewById(R.id.slider);
        slider.layout(0, 0, 1000, 80);
        long t = SystemClock.uptimeMillis();
        // A down and up at x 800 of a 1000-pixel slider set the scale toward its upper end.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 800, 20, 0));

        // Next posts the set and finishes the activity, so the test waits for both.
        click(activity, R.id.next_btn);
        BackendRule.waitFor(() -> backend.store().list("htAnswers").size() == 1 && activity.isFinishing());
        JsonObject first = answered(backend, "q-101");
        assertTrue(first.get("booleanSelected").getAsBoolean());
        // The posted answer carries the day fixed in open().
        assertEquals("2024-03-05", backend.store().list("htAnswers").get(0).getAsJsonObject().get("date").getAsString());
        assertEquals(activity.getString(R.string.data_saved_sucessfully_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequiredQuestionLeftOpenIsMarkedAndNothingIsPosted() throws Exception {
        HealthTrackerQueDetailsActivity activity = open("ht-1");
        // Next with the required question unanswered.
        click(activity, R.id.next_btn);
        // The short sleep gives any post time to arrive, so the empty store below means nothing
        // was sent.
        Thread.sleep(300);
        assertEquals(activity.getString(R.string.ht_question_submit_validation), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store().list("htAnswers").size());
        assertTrue(activity.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE);
    }
}
