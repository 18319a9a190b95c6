/*
 * Robolectric tests that drive the medical summary container against the BackendRule backend. They
 * reach it either by showing the container fragment on its own (open) or by tapping its drawer row
 * in the home shell (openFromTheDrawer). Each test polls with waitFor until the fragment in
 * module_child_fragment_view changes type or the expected text appears, then checks views or the
 * intents the screen started. Only the drawer route keeps a home in mHome, which closeTheHome
 * tears down after the test. texts, findText and firstRow walk or lay out view trees so assertions
 * work without a real screen.
 */
package com.selbevan.medicalsummary;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.edu.EduTestSupport;
import com.prinevio.ichframework.medicalsummary.activities.CalendarNewActivity;
import com.prinevio.ichframework.medicalsummary.activities.EMRCodeActivity;
import com.prinevio.ichframework.medicalsummary.fragment.ActiveMedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.ChemoRegimenFragment;
import com.prinevio.ichframework.medicalsummary.fragment.HeartFailureFragment;
import com.prinevio.ichframework.medicalsummary.fragment.InActiveMedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.IncomingProviderMedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.PatientSummaryFragment;
import com.prinevio.ichframework.medication.MedicationContainerActivity;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.notes.DoctorNotesFragment;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.vitalalert.VitalDetailsActivity;
import com.selbevan.home.HomeTestSupport;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/** The medical summary module as the home opens it (module 111): header card, module menu, tablet tabs, PDF. */
@RunWith(RobolectricTestRunner.class)
public class MedicalSummaryModuleTest {

    /**
     * Tests insert rows into this rule's store before or during a run and read back what the app
     * saved there.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set by open or openFromTheDrawer; child, menu and every findViewById below go through it, so
     * they only work after one of those ran.
     */
    private AppCompatActivity activity;
    /**
     * Only openFromTheDrawer sets this; it stays null for tests that use open, so closeTheHome
     * skips them.
     */
    private ActivityController<AppContainer> mHome;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each screen opens for a signed-in patient whose id the tests
        // read back through UserPreference.
        backend.signInApp();
    }

    /**
     * Returns whichever module fragment currently fills the container's child slot, or null while
     * none is attached; tests poll its type to know a module switch finished.
     */
    private Fragment child() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_child_fragment_view);
    }

    /**
     * Shows a fresh container and blocks until the header's patientName holds the demo patient's
     * name, which means the header request has answered and the menu can be used.
     */
    private MedicalSummaryContainerFragment open() throws Exception {
        MedicalSummaryContainerFragment container = new MedicalSummaryContainerFragment();
        activity = EduTestSupport.show(container);
        waitFor(() -> "Alex Morgan".equals(((TextView) activity.findViewById(R.id.patientName)).getText().toString()));
        return container;
    }

    /** The summary as the patient opens it: its drawer row in the home shell. */
    private void openFromTheDrawer() throws Exception {
        mHome = HomeTestSupport.openFromTheDrawer(backend, "Medical Summary");
        activity = mHome.get();
        // The drawer route lands on the summary itself, so a PatientSummaryFragment child marks
        // the module as loaded.
        waitFor(() -> child() instanceof PatientSummaryFragment);
    }

    @After
    public void closeTheHome() throws Exception {
        // Tests that used open have no home to close.
        if (mHome == null) return;
        // The home's pending requests are let answer before it is destroyed; JUnit runs this
        // @After inside the rule, so the rule's server is still up at this point.
        BackendRule.waitForRequests();
        mHome.pause().stop().destroy();
    }

    /** Picks the module of that title in the summary's menu (the header's right menu), once the patient's tabs are in. */
    private void menu(String title) throws Exception {
        // Retried inside waitFor because the popup's rows are the patient's tabs, which may not
        // have loaded yet. Each pass clicks menuRight, scans popupItems for the title, and clicks
        // the match. When nothing matches it dismisses the popup and returns false, so the next
        // pass opens a fresh one.
        waitFor(() -> {
            activity.findViewById(R.id.menuRight).performClick();
            // The click just above opened this popup, so the application's latest popup is it.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ViewGroup items = popup.getContentView().findViewById(R.id.popupItems);
            for (int i = 0; i < items.getChildCount(); i++) {
                if (title.contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.popupItemTitle)).getText())) {
                    items.getChildAt(i).performClick();
                    return true;
                }
            }
            // Without dismissing, each failed pass would leave another popup open.
            popup.dismiss();
            return false;
        });
        // Runs the selection's fragment transaction or activity start before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView under Robolectric has no size and so no child rows until it is measured and
     * laid out; a 1000x2000 box binds at least the first row. Returns null if the adapter is
     * empty.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    @Test
    public void thePhoneShowsTheHeaderAndTheSummaryAndItsMenuChangesModule() throws Exception {
        MedicalSummaryContainerFragment container = open();
        waitFor(() -> child() instanceof PatientSummaryFragment);
        assertTrue(((TextView) activity.findViewById(R.id.allergies)).getText().toString().contains("Penicillin"));

        // The test expects menu index 3 to show MedicationFragment, 5 the notes, 10 the PDF link
        // and 8 the calendar.
        container.onMenuItemSelect(3);
        waitFor(() -> child() instanceof MedicationFragment);

        // the notes module lists what the care team wrote about the patient
        JsonObject note = new JsonObject();
        // Stored under the signed-in patient's id so the notes request for this patient returns
        // it.
        note.addProperty("patientId", UserPreference.getUserData(activity).getId());
        note.addProperty("text", "Walk 20 minutes a day.");
        note.addProperty("dateCreated", "2024-03-01T10:00:00.000Z");
        backend.store().insert("msDoctorNotes", note);
        container.onMenuItemSelect(5);
        // Both type and text are awaited, since the fragment appears before its list is filled.
        waitFor(() -> child() instanceof DoctorNotesFragment && texts(child().getView()).contains("Walk 20 minutes a day."));

        // the summary as a PDF opens its link from the server
        container.onMenuItemSelect(10);
        // The PDF link comes from a request, so the start is awaited; peek leaves the intent
        // queued for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The data string is passed as the failure message, so a wrong link shows up in the
        // report.
        assertTrue(pdf.getDataString(), pdf.getDataString().startsWith(backend.url() + "v2/medicalsummary/pdf/"));

        container.onMenuItemSelect(8);
        // Asserted without waiting, so the calendar activity must start during the selection
        // itself.
        assertEquals(CalendarNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSummarySectionsShowThePatientsRecordAndAnEmrCodeOpensItsPage() throws Exception {
        open();
        waitFor(() -> child() instanceof PatientSummaryFragment);
        // Held once; the waitFor below rescans this same view tree on every pass.
        View summary = child().getView();
        // contact, diagnosis with its EMR problems, allergies and programs, each from its own route
        waitFor(() -> texts(summary).containsAll(Arrays.asList("Emergency contact: Riley Morgan", "Essential hypertension",
                "Peanuts -  Anaphylaxis", "Diabetes care - Chronic care")));
        // findText matches by prefix and returns the first match, here the code's own text view.
        TextView code = findText(summary, "I10");
        code.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(EMRCodeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://icd.example/I10", page.getStringExtra("weburl"));
    }

    @Test
    public void theSummaryOffersThePatientNoInvite() throws Exception {
        openFromTheDrawer();
        BackendRule.waitForRequests();
        // inviting a patient to an app is the care team's step
        assertFalse(child().getView().findViewById(R.id.floatingButton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVitalOfTheSummaryOpensItsHistory() throws Exception {
        open();
        // The vitals row text starts with its label, so a prefix match finds it whatever the value
        // is.
        waitFor(() -> child() instanceof PatientSummaryFragment && findText(child().getView(), "Weight:") != null);
        findText(child().getView(), "Weight:").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VitalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Weight", details.getStringExtra("key"));
        // Built from the intent the click started, so the history receives the same key extra.
        VitalDetailsActivity history = Robolectric.buildActivity(VitalDetailsActivity.class, details).setup().get();
        RecyclerView readings = history.findViewById(R.id.rv_vital_history);
        // Counts the stored Weight readings of this user; the vital name is compared without
        // regard to case.
        int stored = 0;
        for (JsonElement reading : backend.store().list("vitalReadings")) {
            JsonObject r = reading.getAsJsonObject();
            if ("Weight".equalsIgnoreCase(r.get("vital").getAsString())
                    && UserPreference.getUserData(activity).getId().equals(r.get("userId").getAsString())) stored++;
        }
        // Copied into a final local so the lambda below can use it.
        int expected = stored;
        // Guards against a vacuous pass where an empty store and an empty list both count zero.
        assertTrue(expected > 0);
        waitFor(() -> readings.getAdapter() != null && readings.getAdapter().getItemCount() == expected);
    }

    @Test
    public void theMedicationTabShowsThePatientsMedicationCards() throws Exception {
        open().onMenuItemSelect(3);
        waitFor(() -> child() instanceof MedicationFragment);
        Fragment medication = child();
        // the providers' card is added once their medications are in (one waits for the patient's review)
        waitFor(() -> medication.getChildFragmentManager().getFragments().size() == 5);
        List<Class<?>> cards = new ArrayList<>();
        // Records classes in the order the fragment manager lists them, so the assertion checks
        // order as well as membership.
        for (Fragment card : medication.getChildFragmentManager().getFragments()) cards.add(card.getClass());
        assertEquals(Arrays.asList(ActiveMedicationFragment.class, InActiveMedicationFragment.class, ChemoRegimenFragment.class,
                HeartFailureFragment.class, IncomingProviderMedicationFragment.class), cards);
        // the medication module's own medications are the active ones
        waitFor(() -> texts(medication.getView()).containsAll(Arrays.asList("Metformin 500 mg", "Beta blockers")));
    }

    @Test
    public void documentsTheCalendarAndTheProvidersMedicationsOpenFromTheSummarysMenu() throws Exception {
        openFromTheDrawer();
        menu("Documents");
        waitFor(() -> child() instanceof GetDocumentFragment);
        menu("Calendar");
        assertEquals(CalendarNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the providers' medication waiting for the patient's review opens in the edit wizard
        menu("Medications");
        // The cabinet list lives inside a card of the medication module, so its view is awaited
        // along with the module.
        waitFor(() -> child() instanceof MedicationFragment && child().getView().findViewById(R.id.cabinetListView) != null);
        RecyclerView incoming = child().getView().findViewById(R.id.cabinetListView);
        // Exactly one provider medication is expected to wait for review.
        waitFor(() -> incoming.getAdapter() != null && incoming.getAdapter().getItemCount() == 1);
        firstRow(incoming).performClick();
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        // The test expects this screenType extra; the default 0 shows up if the extra is missing.
        assertEquals(102, wizard.getIntExtra("screenType", 0));
        // The wizard is built from the started intent, and its name field fills asynchronously,
        // hence the wait.
        AppCompatActivity edit = Robolectric.buildActivity(MedicationContainerActivity.class, wizard).setup().get();
        waitFor(() -> "Lisinopril 10 mg".equals(((EditText) edit.findViewById(R.id.edtMedicineName)).getText().toString()));
    }

    @Test
    public void theAsNeededDoseHistoryShowsEachDosesTimeAndAmount() throws Exception {
        // a dose of the as-needed medication, as the medication module stores it
        JsonObject dose = new JsonObject();
        dose.addProperty("medicationId", "1102");
        dose.addProperty("userId", "1001");
        dose.addProperty("medicationDate", "2026-12-10T14:30:00.000Z");
        dose.addProperty("status", "Taken");
        dose.addProperty("dosage", "2");
        dose.addProperty("reason", "Headache");
        // Inserted before the module opens, so the first load of the dose history already includes
        // it.
        backend.store().insert("medicationDoses", dose);
        openFromTheDrawer();
        menu("Medications");
        waitFor(() -> child() instanceof MedicationFragment && !child().getChildFragmentManager().getFragments().isEmpty());
        // The first card is the active medication card, matching the order asserted in the
        // medication tab test.
        View active = child().getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = active.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null);
        // scheduled and as-needed medications: the second of the two buttons shows the as-needed ones
        active.findViewById(R.id.btn_radio2_2).performClick();
        // The first as-needed row's dose link starts the dose history activity, picked up from the
        // started-activity queue below.
        firstRow(list).findViewById(R.id.doages_starton).performClick();
        AppCompatActivity history = Robolectric.buildActivity(TakenReasonActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Lets the history's load and list binding finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected time comes from the same DateUtils call rather than a literal, so the check
        // follows that helper's format; the next line makes an empty result fail here instead of
        // as a confusing row mismatch.
        String time = DateUtils.getDateTimeInShortFormat("2026-12-10T14:30:00.000Z");
        assertFalse(time.isEmpty());
        View row = firstRow(history.findViewById(R.id.list));
        assertEquals(time + " - Doses: 2, Reason: Headache", ((TextView) row.findViewById(R.id.txtReason)).getText().toString());
    }

    /**
     * Collects the text of every TextView in the tree, depth first. EditText and Button extend
     * TextView, so their text is included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the first TextView, depth first, whose text starts with the prefix, or null if none;
     * waitFor conditions use null to mean not loaded yet.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void theTabletTabsAreThePatientsModulesAndOpenThem() throws Exception {
        open();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.ms_module_change_button_layout);
        RecyclerView strip = tabs.getView().findViewById(R.id.recyclerView);
        // the lookup's tabs the server lists for this patient
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 10);
        strip.measure(0, 0);
        // A 2000x100 layout binds the second tab; without it findViewHolderForAdapterPosition
        // returns null.
        strip.layout(0, 0, 2000, 100);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> child() instanceof MedicationFragment);
    }
}
