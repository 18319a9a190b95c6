/*
 * Checks HTQuestion.isMoveNext directly on questions built from JSON, plus one static helper of
 * QuestionViewHelper. When isMoveNext refuses, the tests read its error from the latest dialog.
 * The activity is built once per test instance only to give isMoveNext a context to show that
 * dialog in.
 */
package com.prinevio.ichframework.healthtracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.fragment.QuestionViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The checks a question must pass before the patient moves on, and the scale's section rule. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static HTQuestion question(String json) {
        return new Gson().fromJson(json, HTQuestion.class);
    }

    /**
     * Joins the text of every TextView in the newest dialog, each followed by '|'. A test can then
     * check that a message appears without knowing which view holds it.
     */
    private String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Visits the view itself first, then its children in order, so the collected text follows
     * layout order.
     */
    private static void collect(android.view.View v, StringBuilder into) {
        if (v instanceof TextView) into.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    @Test
    public void aRequiredAnswerMustBeGivenAndANumberStayInItsRange() {
        HTQuestion yesNo = question("{\"id\":\"a\",\"type\":\"Boolean\",\"required\":true}");
        assertFalse(yesNo.isMoveNext(activity));
        assertTrue(lastMessage().contains(activity.getString(R.string.required_que_skip_msg)));
        // Any set value counts as an answer, even false. The required check fails only while no
        // value has been given.
        yesNo.setBooleanSelected(false);
        assertTrue(yesNo.isMoveNext(activity));

        // 30 lies outside the range 0 to 24, so the range message shows, while the same question
        // holding 8 passes.
        HTQuestion hours = question("{\"id\":\"b\",\"type\":\"Number\",\"required\":true,\"numberConstraint\":{\"min\":0,\"max\":24},\"numberSelected\":30}");
        assertFalse(hours.isMoveNext(activity));
        assertTrue(lastMessage().contains(activity.getString(R.string.please_enter_within__defined_range)));
        assertTrue(question("{\"id\":\"b\",\"type\":\"Number\",\"required\":true,\"numberConstraint\":{\"min\":0,\"max\":24},\"numberSelected\":8}").isMoveNext(activity));

        // Even a question that is not required is refused when its text fails the email validator.
        HTQuestion email = question("{\"id\":\"c\",\"type\":\"Text\",\"required\":false,\"textValidator\":\"email\",\"textSelected\":\"not-an-address\"}");
        assertFalse(email.isMoveNext(activity));
        assertTrue(lastMessage().contains(activity.getString(R.string.invalid_email_msg)));
        // An optional pick list with nothing chosen passes without a message.
        assertTrue(question("{\"id\":\"d\",\"type\":\"Picklist\",\"required\":false}").isMoveNext(activity));
    }

    @Test
    public void aScaleWhoseRangeIsNoWholeNumberOfStepsIsDrawnUneven() {
        // A range of 10 with steps of 3 leaves a remainder (10 = 3 × 3 + 1), so the sections are
        // uneven. With a step of 1, the ten sections are equal.
        assertTrue(QuestionViewHelper.isSectionNotEquallyLength(0, 10, 3));
        assertFalse(QuestionViewHelper.isSectionNotEquallyLength(0, 10, 1));
    }
}
