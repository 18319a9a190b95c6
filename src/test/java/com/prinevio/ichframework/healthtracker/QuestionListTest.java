/*
 * Hosts a QuestionListFragment in a bare activity, handing it a question set read by Gson under
 * the "selected_que" argument. Whatever the fragment passes to its next listener is caught in an
 * AtomicReference. The tests tap its buttons, slider and checkboxes, then read the answers back
 * from the set delivered on next, which stays null while the fragment refuses to go on. The open
 * helper repeats the same setup for sets written inline as JSON, and findBoxes walks the view tree
 * for checkboxes.
 */
package com.prinevio.ichframework.healthtracker;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.prinevio.ichframework.healthtracker.view.fragment.QuestionListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/** A question set's questions as the question page lists them: answers, branches and the check before posting. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aYesOpensItsScaleAndOnlyAnAnsweredSetGoesOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The set is the stored "htQuestionSets" record "ht-1". The asserts below read its first
        // question as a Boolean with a scale in its yes branch, and its second as a pick list
        // offering "Front".
        HtQuestions set = new Gson().fromJson(backend.store().byId("htQuestionSets", "ht-1"), HtQuestions.class);
        QuestionListFragment page = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_que", set);
        page.setArguments(args);
        AtomicReference<HtQuestions> next = new AtomicReference<>();
        page.setOnNextClcikListner(next::set);
        // commitNow attaches the fragment at once, so its views exist for the clicks that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // With nothing answered, next shows the validation toast and never calls the listener,
        // which is why the reference is still null.
        click(activity, R.id.next_btn);
        assertEquals(activity.getString(R.string.ht_question_submit_validation), ShadowToast.getTextOfLatestToast());
        assertNull(next.get());

        click(activity, R.id.yes_btn);
        BubbleSeekBar slider = activity.findViewById(R.id.slider);
        // The slider is given a 1000 by 80 frame by hand so that the touch at x 800 has a width to
        // be measured against. The down and up at 800 sit about 80% along the bar, and the assert
        // below accepts a band of 7 to 9 instead of one exact value.
        slider.layout(0, 0, 1000, 80);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 800, 20, 0));
        LinearLayout where = (LinearLayout) activity.findViewById(R.id.main_que_container);
        CheckBox front = null;
        // The option is found by its label among all checkboxes under the question container. If
        // no box reads "Front", front stays null and the click below throws.
        for (CheckBox box : findBoxes(where)) if ("Front".contentEquals(box.getText())) front = box;
        front.performClick();

        click(activity, R.id.next_btn);
        HtQuestions answered = next.get();
        HTQuestion headache = answered.getQuestionsList().get(0);
        assertTrue(headache.getBooleanSelected());
        double severity = headache.getBooleanChoices().getTrueSubQuestion().get(0).getScaleSelected();
        assertTrue("severity " + severity, severity >= 7 && severity <= 9);
        assertEquals("Front", answered.getQuestionsList().get(1).getPickListSelected().get(0));
    }

    @Test
    public void aYesWhoseBranchHoldsADateQuestionOpensTheRest() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The yes branch lists a DATE_TYPE question before a Number one. The number picker
        // appearing after a yes shows that the branch's questions after the date one are still
        // drawn.
        open(activity, "{\"id\":\"ht-9\",\"questionTitle\":\"Fever\",\"questions\":[{\"id\":\"q-901\",\"questionId\":1,"
                + "\"header\":\"Did you have a fever?\",\"type\":\"Boolean\",\"required\":true,\"booleanChoices\":{\"trueValue\":{\"text\":\"Yes\","
                + "\"subQuestions\":[{\"id\":\"q-902\",\"questionId\":2,\"header\":\"Since when?\",\"type\":\"DATE_TYPE\"},"
                + "{\"id\":\"q-903\",\"questionId\":3,\"header\":\"How high?\",\"type\":\"Number\",\"numberChoices\":[],"
                + "\"numberConstraint\":{\"min\":35,\"max\":43}}]},\"falseValue\":{\"text\":\"No\",\"subQuestions\":[]}}}]}", new AtomicReference<>());

        click(activity, R.id.yes_btn);
        assertNotNull(activity.findViewById(R.id.number_picker));
    }

    @Test
    public void aHeightSavedInFeetIsKeptWhenItsPageOpensAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With the unit set to "standard", the "Demographics - Height" question is presented in
        // feet and inches. The assert at the end checks, with zero tolerance, that the stored 182
        // comes back unchanged instead of rounded through that display.
        AppSharedPref.setUnitMeasurement(activity, "standard");
        AtomicReference<HtQuestions> next = new AtomicReference<>();
        // 182 cm is 5 ft 11.7 in
        open(activity, "{\"id\":\"ht-8\",\"questionTitle\":\"About you\",\"questions\":[{\"id\":\"q-801\",\"questionId\":1,"
                + "\"header\":\"How tall are you?\",\"type\":\"Number\",\"categoryType\":\"Demographics - Height\",\"numberChoices\":[],"
                + "\"numberConstraint\":{\"min\":0,\"max\":303},\"numberSelected\":182}]}", next);

        click(activity, R.id.next_btn);
        assertEquals(182, next.get().getQuestionsList().get(0).getNumberSelected(), 0);
    }

    /**
     * Used by tests that write their set as JSON. The caller passes its own AtomicReference to see
     * what next delivers, or a throwaway one when only the drawn views matter.
     */
    private static void open(AppCompatActivity activity, String set, AtomicReference<HtQuestions> next) {
        QuestionListFragment page = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_que", new Gson().fromJson(set, HtQuestions.class));
        page.setArguments(args);
        page.setOnNextClcikListner(next::set);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    /**
     * Recurses depth-first through every nested ViewGroup, so boxes inside row layouts are found
     * too, in layout order. It returns an empty list when there are none.
     */
    private static java.util.List<CheckBox> findBoxes(android.view.ViewGroup group) {
        java.util.List<CheckBox> boxes = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View v = group.getChildAt(i);
            if (v instanceof CheckBox) boxes.add((CheckBox) v);
            else if (v instanceof android.view.ViewGroup) boxes.addAll(findBoxes((android.view.ViewGroup) v));
        }
        return boxes;
    }
}
