/*
 * Tests the add-medication flow, from a name search through the details form, and edits existing
 * medications through the same form, checking the stored medication records. The search runs after
 * a delay following typing, so the main looper is advanced past that delay before results are
 * read. RecyclerViews are measured and laid out by hand, because Robolectric does not lay them out
 * and their children and view holders would otherwise be missing. Each save goes through the
 * form's save menu item and is complete once the activity is finishing.
 */
package com.prinevio.ichframework.medication;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendRule;

/** A drug found by its name, then added with the details form; a medication changed with it. */
@RunWith(RobolectricTestRunner.class)
public class AddMedicationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInFirst() throws Exception {
        backend.signInApp();
    }

    @Test
    public void aDrugFoundByNameIsAddedWithItsDetails() throws Exception {
        Activity search = Robolectric.buildActivity(AddMedicationSearchActivity.class).setup().get();
        AutoCompleteTextView name = search.findViewById(R.id.txtAutoCompletMedicineName);
        name.setText("metf");
        // Advances the main looper 400 ms so the search posted after typing gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Exactly one suggestion is expected for "metf".
        waitFor(() -> name.getAdapter().getCount() == 1);

        // The suggestion is picked: its products are listed, and a product opens the details form.
        ListView suggestions = new ListView(search);
        // onItemClick needs an AdapterView parent, so a throwaway ListView wraps the suggestion
        // adapter to fire the pick directly.
        suggestions.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        RecyclerView products = search.findViewById(R.id.recyclerView);
        // The picked drug lists two products.
        assertEquals(2, products.getAdapter().getItemCount());
        // Manual measure and layout create the child views; without them getChildAt(0) would
        // return null.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        products.getChildAt(0).findViewById(R.id.midLayout).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(AddMedicationDetailActivity.class.getName(), details.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(AddMedicationDetailActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // once the form is filled, the prescribing doctor: the one medical contact, after the placeholder
        Spinner doctors = form.findViewById(R.id.prescribingDocSpinner);
        // The spinners fill asynchronously; the doctor list holds a placeholder and the one
        // medical contact, so a count of 2 means it has loaded.
        waitFor(() -> ((Spinner) form.findViewById(R.id.foodInstructionSpinner)).getAdapter() != null
                && doctors.getAdapter() != null && doctors.getAdapter().getCount() == 2);
        form.findViewById(R.id.prescribingDocLayout).performClick();
        // Position 1 is the contact, because position 0 is the placeholder.
        doctors.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);

        JsonObject saved = null;
        // Scans the list and keeps the last record with a prescribeName, which is taken to be the
        // one just added.
        for (JsonElement e : backend.store().list("medications")) {
            if (e.getAsJsonObject().has("prescribeName")) saved = e.getAsJsonObject();
        }
        assertEquals("Metformin 500 mg Oral Tablet", saved.get("prescribeName").getAsString());
        assertEquals(1, saved.getAsJsonObject("rruleSetting").getAsJsonArray("schedule").size());
        // The doctor id must be stored as the string "1151", not as a number.
        assertEquals(new JsonPrimitive("1151"), saved.get("doctorId"));
    }

    @Test
    public void aMedicationIsChangedWithItsDetailsAndColour() throws Exception {
        // Gives the seeded medication a stored doctor, so the form has one to preselect.
        backend.store().byId("medications", "1101").addProperty("doctorId", "1151");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddMedicationDetailActivity.class)
                .putExtra("isEdit", true).putExtra("med_id", "1101");
        Activity form = Robolectric.buildActivity(AddMedicationDetailActivity.class, edit).setup().get();
        // The form loads asynchronously; the seeded special instruction showing in the field means
        // loading has finished.
        waitFor(() -> form.findViewById(R.id.edtSpecialInstruction) != null
                && "Do not crush.".equals(((EditText) form.findViewById(R.id.edtSpecialInstruction)).getText().toString()));
        ((EditText) form.findViewById(R.id.edtSpecialInstruction)).setText("Swallow whole.");
        // the prescribing doctor's section shows the stored doctor
        form.findViewById(R.id.prescribingDocLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The stored doctor shows at position 1, after the placeholder.
        assertEquals(1, ((Spinner) form.findViewById(R.id.prescribingDocSpinner)).getSelectedItemPosition());
        // the pill's first colour: the third swatch, red
        RecyclerView colours = form.findViewById(R.id.gallery1);
        colours.measure(0, 0);
        // The wide layout makes sure the view holder for swatch position 2 exists.
        colours.layout(0, 0, 2000, 200);
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutCenter).performClick();
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);
        // PATCH medication/{id} with the details changes the medication, and reports no dose.
        JsonObject saved = backend.store().byId("medications", "1101");
        assertEquals("Swallow whole.", saved.get("specialInstructions").getAsString());
        assertEquals("#FF0000", saved.get("color1").getAsString());
        assertEquals(new JsonPrimitive("1151"), saved.get("doctorId"));
        // An edit keeps the two schedule entries already stored and logs no dose.
        assertEquals(2, saved.getAsJsonObject("rruleSetting").getAsJsonArray("schedule").size());
        assertEquals(0, backend.store().list("medicationDoses").size());
    }

    @Test
    public void aMedicationChangedKeepsItsStoredDaysIntervalAndTime() throws Exception {
        // Metformin on Tuesdays and Thursdays, first at 8:37; Lisinopril every third day.
        JsonObject metformin = backend.store().byId("medications", "1101").getAsJsonObject("rruleSetting");
        // Stored settings that the form may not display are seeded, so the save must write back
        // what was loaded, not the form defaults.
        metformin.add("byweekday", new Gson().toJsonTree(new String[]{"TU", "TH"}));
        metformin.getAsJsonArray("schedule").get(0).getAsJsonObject().addProperty("time", "2024-01-01T08:37:00Z");
        backend.store().byId("medications", "1103").addProperty("foodInstruction", "Take with food");
        backend.store().byId("medications", "1103").getAsJsonObject("rruleSetting").addProperty("interval", 3);
        saveUnchanged("1101");
        saveUnchanged("1103");
        JsonObject saved = backend.store().byId("medications", "1101").getAsJsonObject("rruleSetting");
        assertEquals("[\"TU\",\"TH\"]", saved.get("byweekday").toString());
        assertEquals("2024-01-01T08:37:00Z", saved.getAsJsonArray("schedule").get(0).getAsJsonObject().get("time").getAsString());
        assertEquals(3, backend.store().byId("medications", "1103").getAsJsonObject("rruleSetting").get("interval").getAsInt());
    }

    @Test
    public void theSearchCanBeLeftRightAfterANameIsTyped() throws Exception {
        // Checks that a search still pending when the activity is destroyed can run without
        // failing; the test asserts nothing beyond finishing.
        ActivityController<AddMedicationSearchActivity> search = Robolectric.buildActivity(AddMedicationSearchActivity.class).setup();
        ((AutoCompleteTextView) search.get().findViewById(R.id.txtAutoCompletMedicineName)).setText("metf");
        search.pause().stop().destroy();
        // The looper is advanced past the 400 ms search delay only after destroy, so the delayed
        // search runs against a destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Opens the medication's details form and saves it as it was loaded. */
    private void saveUnchanged(String id) throws Exception {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddMedicationDetailActivity.class)
                .putExtra("isEdit", true).putExtra("med_id", id);
        // The note is read before the form opens, so the wait below can tell when loading has
        // finished.
        String note = backend.store().byId("medications", id).get("specialInstructions").getAsString();
        Activity form = Robolectric.buildActivity(AddMedicationDetailActivity.class, edit).setup().get();
        waitFor(() -> note.equals(((EditText) form.findViewById(R.id.edtSpecialInstruction)).getText().toString()));
        // Drains work posted after loading, so the save sees a fully populated form.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor(form::isFinishing);
    }
}
