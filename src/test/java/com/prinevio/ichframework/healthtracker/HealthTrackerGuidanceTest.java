/*
 * Checks the guidance screens after the headache set has been answered for 5 March: the day's
 * guidance with its smart guidance dialog, and the guidance opened from a history entry. A day
 * with no answers shows the empty message. HealthTrackerGuidanceActivity reads its day from the
 * static currentSelectedDate, unless the intent carries "historyDate", as the history screen's
 * does.
 */
package com.prinevio.ichframework.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.SmartGuidanceDialogFragment;
import com.selbevan.guided.session.GuidancePopupTest;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** Guidance for a day and for a history entry, with its smart guidance (the dashboard's tabs open them). */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerGuidanceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The patient answered the headache set on 5 March: yes, at 8 of 10. */
    @Before
    public void answered() throws Exception {
        // The answer is written through GuidancePopupTest's helper, so both test classes share the
        // same answered state.
        backend.signInApp();
        GuidancePopupTest.answerHeadache(backend);
    }

    /**
     * Lays the list out tall enough to bind the first rows, then reads a row's header text.
     */
    private static String header(RecyclerView list, int row) {
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.header)).getText().toString();
    }

    @Test
    public void theDaysGuidanceComesMostSevereFirstWithItsSmartGuidance() throws Exception {
        HealthTrackerMainFragment.currentSelectedDate = "2024-03-05";
        HealthTrackerGuidanceActivity activity = Robolectric.buildActivity(HealthTrackerGuidanceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.guidance_recycler_view);
        // The day's guidance has at least two entries, ordered most severe first.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("Severe headache", header(list, 0));
        assertEquals("Headache", header(list, 1));

        // The smart guidance list inside the first entry is laid out separately, because nested
        // lists bind their own rows.
        RecyclerView smart = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.smartGuidanceList);
        smart.layout(0, 0, 480, 800);
        smart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.questionStatement).performClick();
        // Tapping a smart guidance question opens a dialog fragment tagged with its class name.
        BackendRule.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(SmartGuidanceDialogFragment.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SmartGuidanceDialogFragment.class.getName());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.answerTv)).getText().toString().contains("something serious"));
    }

    @Test
    public void aHistoryEntryOpensItsOwnGuidanceAndADayWithoutAnswersHasNone() throws Exception {
        // The history shows one entry, the answered 5 March.
        HealthTrackerHistoryActivity history = Robolectric.buildActivity(HealthTrackerHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container).performClick();
        // The entry opens guidance for its own date, passed as "historyDate".
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HealthTrackerGuidanceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2024-03-05", open.getStringExtra("historyDate"));

        // Building the screen from that intent shows the same two or more entries as the day view.
        HealthTrackerGuidanceActivity guidance = Robolectric.buildActivity(HealthTrackerGuidanceActivity.class, open).setup().get();
        RecyclerView items = guidance.findViewById(R.id.guidance_recycler_view);
        BackendRule.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= 2);

        // 6 March has no answers, so the screen shows its no-data text instead of a list.
        HealthTrackerMainFragment.currentSelectedDate = "2024-03-06";
        HealthTrackerGuidanceActivity empty = Robolectric.buildActivity(HealthTrackerGuidanceActivity.class).setup().get();
        BackendRule.waitFor(() -> empty.findViewById(R.id.noDataTextView).isShown());
    }
}
