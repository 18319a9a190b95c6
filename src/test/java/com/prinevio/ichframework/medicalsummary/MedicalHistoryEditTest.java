/*
 * Drives the patient's medical-history edit screens under Robolectric against the in-memory
 * backend that BackendRule provides, then checks the stored JSON records. Each test builds the
 * editing activity from an Intent and takes the fragment that activity placed in its profile
 * container. It types into that fragment's views and taps save, then polls the backend store with
 * waitFor until the expected record appears, changes or disappears. The static helpers depend on
 * each other in that order: editor must return a fragment with a created view before view, type or
 * tick can reach into it.
 */
package com.prinevio.ichframework.medicalsummary;

import static com.prinevio.ichframework.edu.EduTestSupport.app;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.prinevio.ichframework.familyhistory.fragments.FamilyHistoryBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditAllergyActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditFamilyHistoryActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEncounterActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.DiagnosisEditActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddPrimaryDiseaseBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The medical history the patient edits: procedures, immunizations, allergies, family members. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryEditTest {

    /**
     * Supplies the backend that every screen talks to; backend.store() is read to check what each
     * save actually sent.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Runs before every test, so each test starts from a fresh sign-in.
     */
    @Before
    public void setUp() throws Exception {
        // The profile web service is destroyed before signing in, so the sign-in below does not
        // run through an instance left over from an earlier test.
        MyProfileWebService.destroy();
        backend.signInApp();
    }

    /**
     * Returns the fragment that the activity's setup placed in fl_my_profile_container, or null if
     * it placed none; screen must be a FragmentActivity, or the cast fails.
     */
    private static Fragment editor(Class<? extends Activity> screen, Intent intent) {
        // Only the target class is set on the caller's intent, so any type and extras the caller
        // already put on it reach the screen unchanged.
        intent.setClass(app(), screen);
        // setup() drives the activity through create, start and resume, so the fragment's view
        // exists by the time it is returned.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(screen, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container);
    }

    /**
     * Requires the fragment's view to be created; getView() is dereferenced directly.
     */
    private static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    /**
     * Asks the adapter for a new row view for the position (no convertView) and clicks that row's
     * checkbox, rather than searching the grid's laid-out children.
     */
    private static void tick(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkBox).performClick();
    }

    /**
     * Clicks a button in the most recently shown dialog; it needs a dialog to have been opened
     * first.
     */
    private static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Returns null when no record in the list has the field equal to the value, which the waits
     * below use to detect a delete.
     */
    private JsonObject record(String list, String field, String value) {
        return backend.store().find(list, field, value);
    }

    @Test
    public void addsEditsAndDeletesASurgicalProcedure() throws Exception {
        // A save with an empty procedure must leave an error on the procedure field instead of
        // sending anything.
        Fragment add = editor(AddEncounterActivity.class, new Intent());
        view(add, R.id.save_button).performClick();
        assertEquals(app().getString(R.string.please_enter_encounter), ((EditText) view(add, R.id.procedureEt)).getError());
        type(add, R.id.procedureEt, "Knee arthroscopy");
        // The date is typed in the display form "Mar 04, 2023" and is expected back in the store
        // as an ISO string starting "2023-03-04".
        type(add, R.id.dateEt, "Mar 04, 2023");
        view(add, R.id.save_button).performClick();
        waitFor(() -> record("msProcedures", "procedure", "Knee arthroscopy") != null);
        JsonObject saved = record("msProcedures", "procedure", "Knee arthroscopy");
        assertTrue(saved.get("date").getAsString().startsWith("2023-03-04"));

        // Reopens the form as an edit by passing the stored id, procedure and date as extras, the
        // way an existing procedure would be opened.
        Fragment edit = editor(AddEncounterActivity.class, new Intent().putExtra("id", saved.get("id").getAsString())
                .putExtra("procedure", "Knee arthroscopy").putExtra("date", saved.get("date").getAsString()));
        type(edit, R.id.facilityEt, "Springfield General");
        view(edit, R.id.save_button).performClick();
        // Polls the same JsonObject fetched earlier, so this relies on the store updating that
        // record in place rather than replacing it.
        waitFor(() -> saved.has("facility") && "Springfield General".equals(saved.get("facility").getAsString()));

        view(edit, R.id.deleteButton).performClick();
        // The positive button of the delete confirmation is the one that removes the record.
        confirm(R.id.alert_positive_button);
        waitFor(() -> record("msProcedures", "procedure", "Knee arthroscopy") == null);
    }

    @Test
    public void aDiagnosisWithoutComorbidConditionsOpensThePrimaryDiseasePicker() throws Exception {
        // The diagnosis has a primary disease but no comorbid conditions field at all.
        Diagnosis diagnosis = new Gson().fromJson("{\"diagnosis\": \"Type 2 diabetes\","
                + " \"primaryDisease\": {\"key\": \"diabetes\", \"value\": \"Diabetes\"}}", Diagnosis.class);
        Fragment edit = editor(DiagnosisEditActivity.class, new Intent().putExtra("DIAGNOSIS", diagnosis));
        // Lets the screen's initial requests finish before the tap, so the click acts on a loaded
        // form.
        BackendRule.waitForRequests();
        view(edit, R.id.primaryDiseaseLayout).performClick();
        // The picker is expected to take over the same container that held the diagnosis editor.
        waitFor(() -> edit.getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_profile_container) instanceof AddPrimaryDiseaseBaseFragment);
    }

    @Test
    public void addsAnImmunization() throws Exception {
        Fragment form = editor(AddImmunizationActivity.class, new Intent());
        type(form, R.id.name, "Tetanus");
        // Saved with a name but no date, the form must send nothing, so the immunization list
        // keeps its single record.
        view(form, R.id.saveChanges).performClick();
        assertTrue(backend.store().list("msImmunizations").size() == 1);
        type(form, R.id.date, "Jan 05, 2024");
        view(form, R.id.saveChanges).performClick();
        Activity screen = form.getActivity();
        // A successful save finishes the activity with RESULT_OK and returns the new immunization
        // as the "result" string extra.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("result").contains("Tetanus"));
        assertTrue(record("msImmunizations", "name", "Tetanus").get("date").getAsString().startsWith("2024-01-05"));
    }

    @Test
    public void addsAnAllergyWithItsReactionsAndShowsItInTheHistory() throws Exception {
        // The intent type selects the allergy form; an empty "editdata" bundle means a new allergy
        // rather than an edit.
        Fragment form = editor(AddEditAllergyActivity.class, new Intent().setType(app().getString(R.string.ms_allergy))
                .putExtra("editdata", new Bundle()));
        GridView reactions = (GridView) view(form, R.id.gridview);
        // The reactions grid gets its adapter only after the reactions load, so ticking before
        // this would find no rows.
        waitFor(() -> reactions.getAdapter() != null);
        view(form, R.id.save_button).performClick();
        // A save with no allergy name must add nothing; the seeded list stays at two records.
        assertEquals(2, backend.store().list("msAllergies").size());
        type(form, R.id.allergyNameEt, "Latex");
        // The reaction at position 1 is expected to be stored as the symptom list ["Rash"].
        tick(reactions, 1);
        view(form, R.id.save_button).performClick();
        waitFor(() -> record("msAllergies", "name", "Latex") != null);
        assertEquals("[\"Rash\"]", record("msAllergies", "name", "Latex").get("symptom").toString());

        // The same activity with the history type shows the allergy history list, where row 0 is
        // the newest change.
        Fragment history = editor(AddEditAllergyActivity.class, new Intent().setType(app().getString(R.string.ms_allergy_history)));
        ListView list = (ListView) view(history, R.id.allergieshistoryList);
        waitFor(() -> list.getAdapter() != null);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Latex", ((TextView) newest.findViewById(R.id.allergyNameTv)).getText().toString());
        assertEquals("Added", ((TextView) newest.findViewById(R.id.allergiesAction)).getText().toString());
    }

    @Test
    public void storesNoKnownAllergies() throws Exception {
        Fragment form = editor(AddEditAllergyActivity.class, new Intent().setType(app().getString(R.string.ms_allergy))
                .putExtra("editdata", new Bundle()));
        waitFor(() -> ((GridView) view(form, R.id.gridview)).getAdapter() != null);
        ((CheckBox) view(form, R.id.checkBox)).setChecked(true);
        view(form, R.id.save_button).performClick();
        waitFor(() -> record("msPatients", "userId", "1001").get("nka").getAsBoolean());
    }

    @Test
    public void addsEditsAndDeletesAFamilyMember() throws Exception {
        Fragment add = editor(AddEditFamilyHistoryActivity.class, new Intent().setType(app().getString(R.string.add_family_member)));
        GridView conditions = (GridView) view(add, R.id.gridview);
        waitFor(() -> conditions.getAdapter() != null);
        type(add, R.id.familyMemberName, "Sister");
        ((CheckBox) view(add, R.id.cb_alive)).setChecked(true);
        // The condition at position 2 is expected to be stored as the chronic conditions list
        // ["Asthma"].
        tick(conditions, 2);
        view(add, R.id.saveButton).performClick();
        waitFor(() -> record("msFamilyMembers", "familyMember", "Sister") != null);
        JsonObject sister = record("msFamilyMembers", "familyMember", "Sister");
        assertTrue(sister.get("alive").getAsBoolean());
        assertEquals("[\"Asthma\"]", sister.get("chronicConditions").toString());

        FragmentActivity host = add.getActivity();
        FamilyHistoryBaseFragment list = new FamilyHistoryBaseFragment();
        // commitNow swaps in the member list synchronously, so its view can be read right after
        // this line.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, list).commitNow();
        ListView members = (ListView) view(list, R.id.familymemberlist);
        // Two members are expected: the seeded one plus the newly added sister.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // Tapping the row at position 1 starts the detail screen with the member's name as the
        // intent type.
        members.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("Sister", open.getType());

        Fragment detail = editor(AddEditFamilyHistoryActivity.class, open);
        GridView detailConditions = (GridView) view(detail, R.id.gridview);
        waitFor(() -> detailConditions.getAdapter() != null);
        ((CheckBox) view(detail, R.id.checkBox)).setChecked(false);
        view(detail, R.id.saveButton).performClick();
        waitFor(() -> !sister.get("alive").getAsBoolean());
        assertEquals("[\"Asthma\"]", sister.get("chronicConditions").toString());

        view(detail, R.id.deleteButton).performClick();
        // Here the negative button of the delete confirmation is the one that removes the member;
        // the seeded member must remain.
        confirm(R.id.alert_negative_button);
        waitFor(() -> record("msFamilyMembers", "familyMember", "Sister") == null);
        assertFalse(backend.store().list("msFamilyMembers").isEmpty());
    }

    @Test
    public void aSaveTappedBeforeTheConditionsArriveSendsNothing() throws Exception {
        // Hosts the add fragment in a plain activity, so nothing has loaded the conditions before
        // the tap.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment add = new AddFamilyMemberBaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, add).commitNow();
        type(add, R.id.familyMemberName, "Sister");
        // The save is tapped before the conditions grid has an adapter; once the adapter arrives,
        // no record for the name may exist.
        view(add, R.id.saveButton).performClick();
        GridView conditions = (GridView) view(add, R.id.gridview);
        waitFor(() -> conditions.getAdapter() != null);
        assertNull(record("msFamilyMembers", "familyMember", "Sister"));
    }
}
