/*
 * Drives the conference setup screen under Robolectric against the BackendRule backend, first as
 * its own activity and then as a dialog fragment in tablet landscape. Each test signs in, adds
 * phone numbers through the add-number dialog, begins the conference with btnCall, and then checks
 * InCallFragment and the participant list that ConferenceEngine.start() returns. The main looper
 * is idled after each step that posts work, so that the fragments and views exist before they are
 * queried. Both tests end by clicking the in-call hangup button.
 */
package com.prinevio.ichframework.livehelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceDialogFragment;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Live help: a conference set up with phone numbers and begun. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpConferenceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aConferenceWithAnAddedNumberBeginsAndTheNumberJoins() throws Exception {
        backend.signInApp();
        SetupConferenceFragmentActivity activity = Robolectric.buildActivity(SetupConferenceFragmentActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the add-number view can be
        // clicked right away.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.lvAddNumber).performClick();
        // The latest dialog is the one the add-number click just opened, and the same instance is
        // used again for the second attempt.
        Dialog numberDialog = ShadowDialog.getLatestDialog();
        EditText number = numberDialog.findViewById(R.id.phoneEditText);
        number.setText("555");
        numberDialog.findViewById(R.id.positiveButton).performClick();
        // "555" is refused with the enter_valid_phone_number toast, so the dialog stays usable and
        // its EditText is simply edited again.
        assertEquals(activity.getString(R.string.enter_valid_phone_number), ShadowToast.getTextOfLatestToast());
        number.setText("555-555-0123");
        numberDialog.findViewById(R.id.positiveButton).performClick();

        ViewGroup chips = activity.findViewById(R.id.flowLayout);
        // Exactly one chip shows that the refused "555" added nothing and only the valid number
        // was taken.
        assertEquals(1, chips.getChildCount());
        assertEquals("555-555-0123", ((TextView) chips.getChildAt(0).findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals(activity.getString(R.string.begin_conf), ((TextView) activity.findViewById(R.id.btnCall)).getText().toString());

        activity.findViewById(R.id.btnCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InCallFragment.isInstanciated());
        // One participant matches the one chip, and its state is already "joined" once the looper
        // has been idled.
        assertEquals(1, ConferenceEngine.start().getCallParticipants().size());
        assertEquals("joined", ConferenceEngine.start().getCallParticipants().get(0).state);
        // Hanging up ends the call; the tablet test checks that this empties the participant list.
        InCallFragment.instance().getView().findViewById(R.id.in_call_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Repeats the open, type and confirm steps without checking for a toast, so callers must pass
     * a number that the dialog accepts.
     */
    private static void addNumber(View setup, String number) {
        setup.findViewById(R.id.lvAddNumber).performClick();
        Dialog numberDialog = ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.findViewById(R.id.phoneEditText)).setText(number);
        numberDialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheCallScreenShowsWhoIsInTheConferenceUntilItEnds() throws Exception {
        backend.signInApp();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SetupConferenceDialogFragment setup = new SetupConferenceDialogFragment();
        setup.show(activity.getSupportFragmentManager(), "setupconf");
        // Idling lets the show transaction run, so setup.getView() is not null when addNumber uses
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        addNumber(setup.getView(), "555-555-0123");
        addNumber(setup.getView(), "555-555-0124");
        setup.getView().findViewById(R.id.btnCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View people = InCallFragment.instance().getView().findViewById(R.id.in_call_participants);
        assertEquals(View.VISIBLE, people.getVisibility());
        // Two chips, one for each added number, appear in the in-call participants area.
        assertEquals(2, ((ViewGroup) people.findViewById(R.id.flowLayout)).getChildCount());
        InCallFragment.instance().getView().findViewById(R.id.in_call_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After hangup, ConferenceEngine reports no participants.
        assertTrue(ConferenceEngine.start().getCallParticipants().isEmpty());
    }
}
