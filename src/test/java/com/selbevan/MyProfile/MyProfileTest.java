/*
 * Robolectric tests drive the My Profile screens against a backend rule that keeps a JSON store.
 * Each test signs in, then opens either MyProfileContainerActivity on a screen type or the menu
 * fragment in a plain activity. It taps list rows, fills in or clears fields, and then reads the
 * store to check what was saved, refused or deleted. The helpers do the navigation: part builds
 * the container, tapRow and tapFirstOf tap rows once they exist, and list, find and view locate
 * views by polling through waitFor. The helpers record and count read the store again on every
 * call, so they always see the latest writes. setUp resets the web service before signing in, and
 * the After method tears down the home activity only when a test opened it.
 */
package com.selbevan.MyProfile;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileEditDialogFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.MyProfile.v2.ui.MedicalHistoryElementsListFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileMenuFragment;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/**
 * My profile on a phone: the module's menu (as the home screen adds module 126) opens
 * MyProfileContainerActivity on one of its four parts, whose lists open the profile screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * A JUnit rule field, so each test gets its own instance, with the store, the sign-in and the
     * polling helpers it provides.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Only the test that starts from the home drawer assigns this; in every other test it stays
     * null and closeTheHome returns at once.
     */
    private ActivityController<AppContainer> mHome;

    @After
    public void closeTheHome() throws Exception {
        if (mHome == null) return;
        // Outstanding requests are drained first; the activity then goes through pause, stop and
        // destroy in lifecycle order.
        BackendRule.waitForRequests();
        mHome.pause().stop().destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before signInApp, so the web service is reset before this test's sign-in and not
        // after it.
        MyProfileWebService.destroy();
        backend.signInApp();
    }

    /** The container activity opened on a part (101 to 104), as the menu starts it. */
    private static AppCompatActivity part(int screenType) {
        // The extra key matches the one the menu puts on its intent; the first test checks that
        // menu row 3 sends 104 under this key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileContainerActivity.class);
        intent.putExtra("screenType", screenType);
        // setup() takes the activity through create, start and resume, so its first fragment is
        // added before the helpers look for it.
        return Robolectric.buildActivity(MyProfileContainerActivity.class, intent).setup().get();
    }

    /** Taps a row of the list shown in the container (the last list added). */
    private static void tapRow(AppCompatActivity activity, int position) throws Exception {
        // The list belongs to a fragment that appears after loading, so this polls until list()
        // stops returning null.
        waitFor(() -> list(activity) != null);
        ListView lv = list(activity);
        // A freshly inflated row view is passed, and the position is also used as the id, so
        // listeners that read either value see the same number.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // The condition is already true, so this is just one pass of waitFor after the click,
        // letting the next screen start before the caller looks for it.
        waitFor(() -> true);
    }

    /** Taps the first entry of the shown care team list once it holds that many. */
    private static void tapFirstOf(AppCompatActivity activity, int entries) throws Exception {
        // Unlike list(), this looks up R.id.listview on the whole activity, which is the id the
        // care team's entry lists use.
        ListView list = view(activity, R.id.listview);
        // The wait is for an exact count, not just a non-empty list. For example, after one of two
        // contacts is deleted, passing entries=1 keeps the tap from landing on a list that still
        // shows both.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == entries);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /**
     * Only top-level fragments are scanned, not child managers, and the last visible one that
     * holds the list wins. A screen stacked over an earlier list therefore returns its own list,
     * and the result is null while nothing has loaded.
     */
    private static ListView list(AppCompatActivity activity) {
        ListView found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The visibility check skips fragments that are still attached but hidden under a
            // newer one.
            if (f.getView() != null && f.getView().findViewById(R.id.lv_my_profile_info) != null && f.isVisible()) {
                found = f.getView().findViewById(R.id.lv_my_profile_info);
            }
        }
        return found;
    }

    /** The first fragment of the type, in the manager or any child manager. */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The return type is inferred from the caller's variable, so asking for the wrong view type
     * fails with a ClassCastException at the call site.
     */
    private static <T extends View> T view(AppCompatActivity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void confirmYes() throws Exception {
        // The latest dialog may not be showing yet when a delete click returns, so this waits for
        // both that it exists and that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the dialogs' negative button reads "Yes"
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
    }

    /**
     * The patient record of user 1001. It is looked up again on each call, so assertions read what
     * the last save wrote.
     */
    private JsonObject record() {
        return backend.store().find("msPatients", "userId", "1001");
    }

    /**
     * Counts the entries of a store list whose field, read as a string, equals the value. Entries
     * without the field are skipped. For example, two allergies of user 1001 and one of another
     * user give 2 for ("msAllergies", "userId", "1001").
     */
    private int count(String list, String field, String value) {
        int n = 0;
        for (JsonElement e : backend.store().list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) n++;
        }
        return n;
    }

    /**
     * The menu fragment is hosted alone in a plain activity; on a phone, a row tap starts the
     * container activity rather than showing a part in place.
     */
    @Test
    public void menuOpensEachPartAndTheCaregiverListCountsInvitations() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyProfileMenuFragment()).commitNow();
        ListView menu = view(home, R.id.lv_my_profile_info);
        assertEquals(4, menu.getAdapter().getCount());
        // A null view is passed, so the menu's listener must act on the position alone.
        menu.performItemClick(null, 3, 3);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MyProfileContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(104, started.getIntExtra("screenType", 0));

        // This checks that the seed holds invitations, because the badge assertion below compares
        // the badge with this number.
        int invitations = count("mpCaregiverInvitations", "userId", "1001");
        assertTrue(invitations > 0);
        AppCompatActivity caregivers = Robolectric.buildActivity(MyProfileContainerActivity.class, started).setup().get();
        // The badge on the caregiver list's last row is filled only after the invitations load, so
        // the poll waits until it is both visible and equal to the stored count.
        waitFor(() -> {
            ListView lv = list(caregivers);
            if (lv == null) return false;
            View last = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
            TextView badge = last.findViewById(R.id.tv_profile_badge);
            return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(String.valueOf(invitations));
        });
        assertEquals(5, list(caregivers).getAdapter().getCount());
    }

    /**
     * The sw600dp-land qualifier gives the tablet layout, where a menu tap shows the part beside
     * the menu and starts no activity.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onTabletsTheMenuShowsThePartsBesideIt() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyProfileMenuFragment()).commitNow();
        ListView menu = view(home, R.id.lv_my_profile_info);
        menu.performItemClick(null, 1, 1);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The history list fragment may sit in a child manager of the menu's container, which is
        // why the recursive find is used instead of list().
        waitFor(() -> find(home.getSupportFragmentManager(), MedicalHistoryElementsListFragment.class) != null);
        Fragment history = find(home.getSupportFragmentManager(), MedicalHistoryElementsListFragment.class);
        waitFor(() -> history.getView() != null);
        ((ListView) history.getView().findViewById(R.id.lv_my_profile_info)).performItemClick(null, 0, 0);
        TextView primary = view(home, R.id.primaryDiseaseTv);
        waitFor(() -> "Diabetes".equals(primary.getText().toString()));
        // The header is filled on the tablet host itself, so it is read from the home activity
        // rather than from a started one.
        assertEquals(home.getString(R.string.medical_history), ((TextView) home.findViewById(R.id.headerText)).getText().toString());
    }

    /**
     * Screen type 101, row 0, is the personal information form. A save with an empty last name
     * must leave the stored name unchanged, while a valid save updates the demo user's names.
     */
    @Test
    public void personalInformationLoadsSavesAndRefusesAnEmptyName() throws Exception {
        AppCompatActivity activity = part(101);
        tapRow(activity, 0);
        EditText firstName = view(activity, R.id.firstname_et);
        waitFor(() -> "Alex".equals(firstName.getText().toString()));
        EditText lastName = activity.findViewById(R.id.lastname_et);
        assertEquals("Morgan", lastName.getText().toString());

        lastName.setText("");
        activity.findViewById(R.id.saveChanges).performClick();
        waitFor(() -> true);
        // The check reads the store after a single pass of waitFor; a refused save leaves "Morgan"
        // in place.
        assertEquals("Morgan", backend.demoUser().get("lastName").getAsString());

        firstName.setText("Alexis");
        lastName.setText("Morgan-Lee");
        activity.findViewById(R.id.saveChanges).performClick();
        waitFor(() -> "Alexis".equals(backend.demoUser().get("firstName").getAsString()));
        assertEquals("Morgan-Lee", backend.demoUser().get("lastName").getAsString());
        // The birth date lives in the patient record, not in the user, and must survive the name
        // save unchanged.
        assertEquals("1980-04-12", record().get("birthDate").getAsString());
    }

    /**
     * The race field opens a ProfileEditDialogFragment. Cancel must close it, and the test passes
     * once no CustomizeDialogFragment remains anywhere in the fragment tree.
     */
    @Test
    public void theRacePickerClosesOnCancel() throws Exception {
        AppCompatActivity activity = part(101);
        tapRow(activity, 0);
        EditText firstName = view(activity, R.id.firstname_et);
        waitFor(() -> "Alex".equals(firstName.getText().toString()));
        activity.findViewById(R.id.raceTextView).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), ProfileEditDialogFragment.class) != null
                && find(activity.getSupportFragmentManager(), ProfileEditDialogFragment.class).getView() != null);
        find(activity.getSupportFragmentManager(), ProfileEditDialogFragment.class).getView()
                .findViewById(R.id.cancelButton).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), CustomizeDialogFragment.class) == null);
    }

    /**
     * Under screen type 101, row 1 is contact information and row 2 is insurance; both are opened
     * in one activity, with back pressed in between.
     */
    @Test
    public void contactInformationAndInsuranceAreSaved() throws Exception {
        AppCompatActivity activity = part(101);
        tapRow(activity, 1);
        EditText city = view(activity, R.id.city_et);
        waitFor(() -> "Springfield".equals(city.getText().toString()));
        // a United States address picks its state from a list
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_state_container).getVisibility());
        city.setText("Shelbyville");
        EditText homePhone = activity.findViewById(R.id.home_phone_et);
        // A phone number this short must raise a field error and block the save, so the stored
        // city is still the old one.
        homePhone.setText("555-01");
        activity.findViewById(R.id.saveButton).performClick();
        waitFor(() -> true);
        assertNotNull(homePhone.getError());
        assertEquals("Springfield", record().getAsJsonObject("contact").getAsJsonObject("address").get("city").getAsString());
        homePhone.setText("(555) 555-0142");
        activity.findViewById(R.id.saveButton).performClick();
        waitFor(() -> "Shelbyville".equals(record().getAsJsonObject("contact").getAsJsonObject("address").get("city").getAsString()));

        // Back returns to the 101 row list, so tapRow can then open the insurance row in the same
        // activity.
        activity.onBackPressed();
        waitFor(() -> true);
        tapRow(activity, 2);
        EditText insurer = view(activity, R.id.insurance_name_et);
        // The loading layout is found three parents up from the insurer field. Waiting until it is
        // no longer visible makes sure the form has finished loading before the new values are
        // typed.
        View progress = ((View) insurer.getParent().getParent().getParent()).findViewById(R.id.common_layout);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        insurer.setText("Acme Health");
        ((EditText) activity.findViewById(R.id.policy_number_et)).setText("P-42");
        activity.findViewById(R.id.saveButton).performClick();
        // Saving creates the insurance object, so its presence shows that the write has arrived.
        waitFor(() -> record().has("insurance"));
        assertEquals("Acme Health", record().getAsJsonObject("insurance").get("primaryInsurance").getAsString());
        assertEquals("P-42", record().getAsJsonObject("insurance").get("policyNumber").getAsString());
    }

    /**
     * Screen type 102, row 0, shows the primary and secondary diseases, the procedures and the
     * immunizations, and saves the chronic conditions from a picker grid.
     */
    @Test
    public void medicalHistoryShowsTheDiseasesAndSavesTheConditions() throws Exception {
        AppCompatActivity activity = part(102);
        tapRow(activity, 0);
        TextView primary = view(activity, R.id.primaryDiseaseTv);
        waitFor(() -> "Diabetes".equals(primary.getText().toString()));
        TextView secondary = activity.findViewById(R.id.secondaryDiseaseTv);
        waitFor(() -> secondary.getText().toString().contains("Hypertension"));
        ListView procedures = activity.findViewById(R.id.surgicalListView);
        waitFor(() -> procedures.getAdapter() != null);
        // The procedures list must show exactly as many rows as the store holds for user 1001.
        assertEquals(count("msProcedures", "userId", "1001"), procedures.getAdapter().getCount());

        // an immunization of the folded list is deleted
        int shots = count("msImmunizations", "userId", "1001");
        // view() waits for the first delete icon to appear; the delete only goes ahead after the
        // confirmation dialog.
        view(activity, R.id.iv_immunization_delete).performClick();
        confirmYes();
        waitFor(() -> count("msImmunizations", "userId", "1001") == shots - 1);

        activity.findViewById(R.id.secondaryDiseaseLayout).performClick();
        android.widget.GridView grid = view(activity, R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View box = grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkBox);
            // The secondary picker must not offer the current primary disease.
            assertTrue(!"Diabetes".equals(((TextView) box).getText().toString()));
            if ("COPD".equals(((TextView) box).getText().toString())) box.performClick();
        }
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> record().getAsJsonObject("chronicConditions").has("copd"));
        // Ticking COPD adds it and keeps the existing hypertension entry.
        assertTrue(record().getAsJsonObject("chronicConditions").has("hypertension"));
        waitFor(() -> secondary.getText().toString().contains("COPD"));
    }

    /**
     * When the primary disease is changed to one that is also a chronic condition, that condition
     * is taken out of the chronic conditions and the others stay.
     */
    @Test
    public void anotherPrimaryDiseaseLeavesTheChronicConditions() throws Exception {
        AppCompatActivity activity = part(102);
        tapRow(activity, 0);
        TextView secondary = view(activity, R.id.secondaryDiseaseTv);
        waitFor(() -> secondary.getText().toString().contains("Asthma"));
        activity.findViewById(R.id.primaryDiseaseLayout).performClick();
        android.widget.GridView grid = view(activity, R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View box = grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkBox);
            if ("Asthma".equals(((TextView) box).getText().toString())) box.performClick();
        }
        activity.findViewById(R.id.save_button).performClick();
        // The primary disease is stored as an object whose key is the lower-case name, so Asthma
        // becomes "asthma".
        waitFor(() -> "asthma".equals(record().getAsJsonObject("primaryDisease").get("key").getAsString()));
        waitFor(() -> !record().getAsJsonObject("chronicConditions").has("asthma"));
        assertTrue(record().getAsJsonObject("chronicConditions").has("hypertension"));
        TextView primary = activity.findViewById(R.id.primaryDiseaseTv);
        waitFor(() -> "Asthma".equals(primary.getText().toString()));
    }

    /**
     * Screen type 102, row 1, is the allergies list and row 3 is the social history list, which
     * reach the store through a delete and a spinner save.
     */
    @Test
    public void allergiesAreDeletedAndTobaccoUseIsSaved() throws Exception {
        int before = count("msAllergies", "userId", "1001");
        AppCompatActivity activity = part(102);
        tapRow(activity, 1);
        ListView allergies = view(activity, R.id.allergiesList);
        waitFor(() -> allergies.getAdapter() != null && allergies.getAdapter().getCount() > 0);
        View row = allergies.getAdapter().getView(0, null, allergies);
        row.findViewById(R.id.allergyDeleteTv).performClick();
        confirmYes();
        // The store count must drop by exactly one after the confirmed delete.
        waitFor(() -> count("msAllergies", "userId", "1001") == before - 1);

        activity.onBackPressed();
        waitFor(() -> true);
        // Row 3 opens a nested list; the next tapRow picks its first row, which is tobacco use.
        tapRow(activity, 3);
        // the social history list: tobacco use
        waitFor(() -> list(activity).getAdapter().getCount() == 1);
        tapRow(activity, 0);
        Spinner status = view(activity, R.id.smoking_status_spinner);
        // The spinner must first show the stored "Never" before a new value is picked, otherwise
        // the load could overwrite the selection.
        waitFor(() -> "Never".equals(String.valueOf(status.getSelectedItem())));
        // The loop starts at 1, so it never selects the item at index 0.
        for (int i = 1; i < status.getAdapter().getCount(); i++) {
            if ("Current".equals(status.getAdapter().getItem(i))) status.setSelection(i);
        }
        activity.findViewById(R.id.saveChanges).performClick();
        waitFor(() -> "Current".equals(record().getAsJsonObject("socialHistory").get("tobacco").getAsString()));
    }

    /**
     * Screen type 103, row 0, lists the medical contacts and row 2 the hospitals. A new entry is
     * saved through the add form and then removed from its list row.
     */
    @Test
    public void medicalContactsAndHospitalsAreAddedAndDeleted() throws Exception {
        AppCompatActivity activity = part(103);
        tapRow(activity, 0);
        ListView contacts = view(activity, R.id.listview);
        // The add button is tapped only after the loading layout is hidden, so the list has
        // loaded.
        waitFor(() -> activity.findViewById(R.id.common_layout).getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.addButton).performClick();
        EditText first = view(activity, R.id.first_name);
        first.setText("Sam");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> true);
        // A first name alone must be refused, so no provider named Sam exists yet.
        assertNull(backend.store().find("careProviders", "firstName", "Sam"));

        ((EditText) activity.findViewById(R.id.last_name)).setText("Rivera");
        ((EditText) activity.findViewById(R.id.mainpractice)).setText("Springfield Oncology");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> backend.store().find("careProviders", "firstName", "Sam") != null);
        JsonObject added = backend.store().find("careProviders", "firstName", "Sam");
        // The main practice is stored as an array, and the typed text is its first element.
        assertEquals("Springfield Oncology", added.getAsJsonArray("mainPractice").get(0).getAsString());

        ListView list = view(activity, R.id.listview);
        // The wait is until the list shows as many rows as the store holds for user 1001, so the
        // new contact is the last row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count("careProviders", "userId", "1001"));
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(last, null, list).findViewById(R.id.txtProviderDelete).performClick();
        confirmYes();
        waitFor(() -> backend.store().find("careProviders", "firstName", "Sam") == null);

        // a hospital is added through the care team's form, listed and deleted
        AppCompatActivity hospitals = part(103);
        // A new container activity is used for the hospitals, separate from the contacts screen
        // above.
        tapRow(hospitals, 2);
        view(hospitals, R.id.addButton).performClick();
        EditText name = view(hospitals, R.id.pharmacyHospitalName);
        name.setText("Springfield General");
        hospitals.findViewById(R.id.save_button).performClick();
        // The store write is waited for first, then the list refresh, because the list may redraw
        // after the save returns.
        waitFor(() -> backend.store().find("hospitals", "name", "Springfield General") != null);
        waitFor(() -> {
            ListView rows = hospitals.findViewById(R.id.listview);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == count("hospitals", "userId", "1001");
        });
        ListView rows = hospitals.findViewById(R.id.listview);
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.txtProviderDelete).performClick();
        confirmYes();
        waitFor(() -> backend.store().find("hospitals", "name", "Springfield General") == null);
    }

    @Test
    public void theSeededMedicalContactSavesAndAPharmacyShowsItsZipCode() throws Exception {
        // This path starts from the home drawer, so mHome is set and the After method tears the
        // home down.
        mHome = HomeTestSupport.openFromTheDrawer(backend, "My Profile");
        ListView menu = view(mHome.get(), R.id.lv_my_profile_info);
        // Menu row 2 starts the container, and the started intent is replayed to build it.
        menu.performItemClick(null, 2, 2);
        AppCompatActivity activity = Robolectric.buildActivity(MyProfileContainerActivity.class,
                shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
        tapRow(activity, 0);
        // The seed holds exactly one medical contact, the one with id 1151.
        tapFirstOf(activity, 1);
        EditText city = view(activity, R.id.city);
        waitFor(() -> "Springfield".equals(city.getText().toString()));
        city.setText("Shelbyville");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Shelbyville".equals(backend.store().byId("careProviders", "1151").get("city").getAsString()));
        // The phone is stored as digits only and must be unchanged by a save that edited just the
        // city.
        assertEquals("5555550133", backend.store().byId("careProviders", "1151").get("phone").getAsString());

        // the form closes on the app's answer, then back leaves the contacts for the care team's list
        waitFor(() -> activity.findViewById(R.id.city) == null);
        activity.onBackPressed();
        tapRow(activity, 1);
        // The care team's second row lists two entries, and the first of them is a pharmacy whose
        // zip code is shown in the form.
        tapFirstOf(activity, 2);
        EditText zipCode = view(activity, R.id.zipCode);
        waitFor(() -> "62701".equals(zipCode.getText().toString()));
    }

    /**
     * Screen type 104: row 4 answers invitations, row 1 confirms pending requests and row 0
     * invites a new caregiver.
     */
    @Test
    public void caregiverInvitationsRequestsAndInvites() throws Exception {
        int caredFor = count("msCareRecipients", "caregiverId", "1001");
        AppCompatActivity activity = part(104);
        tapRow(activity, 4);
        ListView invitations = view(activity, R.id.managecaregiverlist);
        waitFor(() -> invitations.getAdapter() != null);
        invitations.getAdapter().getView(0, null, invitations).findViewById(R.id.btn_caregiver_confirm).performClick();
        // Confirming adds one care recipient for caregiver 1001 and removes the only seeded
        // invitation.
        waitFor(() -> count("msCareRecipients", "caregiverId", "1001") == caredFor + 1);
        assertEquals(0, count("mpCaregiverInvitations", "userId", "1001"));

        activity.onBackPressed();
        waitFor(() -> true);
        tapRow(activity, 1);
        android.widget.ExpandableListView pending = view(activity, R.id.pending_list);
        // The pending requests sit under group 0 of an expandable list; the wait is until that
        // group has children.
        waitFor(() -> pending.getExpandableListAdapter() != null && pending.getExpandableListAdapter().getChildrenCount(0) > 0);
        String requester = ((TextView) pending.getExpandableListAdapter().getChildView(0, 0, false, null, pending)
                .findViewById(R.id.tv_caregiver_name)).getText().toString();
        pending.getExpandableListAdapter().getChildView(0, 0, false, null, pending).findViewById(R.id.btn_caregiver_confirm).performClick();
        // The requester's shown name is split on spaces, and its first word is used to find the
        // caregiver record by first name.
        waitFor(() -> "active".equals(backend.store().find("mpCaregivers", "firstName", requester.split(" ")[0]).get("status").getAsString()));

        activity.onBackPressed();
        waitFor(() -> true);
        tapRow(activity, 0);
        EditText email = view(activity, R.id.email_et);
        ((EditText) activity.findViewById(R.id.first_name)).setText("Drew");
        email.setText("drew@example");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> true);
        // An e-mail address without a dot in the domain must be refused, so no caregiver named
        // Drew is saved.
        assertNull(backend.store().find("mpCaregivers", "firstName", "Drew"));
        email.setText("drew@example.com");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> backend.store().find("mpCaregivers", "email", "drew@example.com") != null);
        // A valid invite stores the caregiver with status "invited".
        assertEquals("invited", backend.store().find("mpCaregivers", "email", "drew@example.com").get("status").getAsString());
    }

    /**
     * A second contact is inserted, and then the seeded one at position 0 is deleted. The row that
     * moves up to position 0 must open its own details and not the deleted contact's.
     */
    @Test
    public void afterAContactIsDeletedTheRowBelowOpensItsOwnDetails() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("userId", "1001");
        second.addProperty("firstName", "Sam");
        second.addProperty("lastName", "Rivera");
        second.addProperty("city", "Shelbyville");
        backend.store().insert("careProviders", second);
        AppCompatActivity activity = part(103);
        tapRow(activity, 0);
        ListView contacts = view(activity, R.id.listview);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.txtProviderDelete).performClick();
        confirmYes();
        // The seeded contact's id 1151 is gone from the store once the delete is confirmed.
        waitFor(() -> backend.store().byId("careProviders", "1151") == null);
        tapFirstOf(activity, 1);
        EditText city = view(activity, R.id.city);
        // The wait is for any text, and then the exact city is asserted, so a wrong record shows
        // up as a failed comparison rather than a timeout.
        waitFor(() -> city.getText().length() > 0);
        assertEquals("Shelbyville", city.getText().toString());
    }

    /**
     * Back from a contact's form returns to the contacts list. The header's back button then
     * removes the care team child fragment and leaves the top-level list.
     */
    @Test
    public void backFromAContactThenTheHeaderBackLeavesTheContacts() throws Exception {
        AppCompatActivity activity = part(103);
        tapRow(activity, 0);
        tapFirstOf(activity, 1);
        EditText city = view(activity, R.id.city);
        waitFor(() -> "Springfield".equals(city.getText().toString()));
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.city) == null && activity.findViewById(R.id.listview) != null);
        activity.findViewById(R.id.backButton).performClick();
        // Idling the main looper runs the fragment transaction queued by the header button before
        // the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(find(activity.getSupportFragmentManager(), CareTeamChildViewFragment.class));
        assertNotNull(list(activity));
    }

    /**
     * A second invitation is inserted so there are two rows. Confirming the first and rejecting
     * the second without waiting in between must remove both, both from the store and from the
     * list.
     */
    @Test
    public void twoInvitationsAnsweredAtOnceBothLeaveTheList() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("userId", "1001");
        second.addProperty("firstName", "Robin");
        second.addProperty("lastName", "Hale");
        second.addProperty("userName", "robin@example.com");
        backend.store().insert("mpCaregiverInvitations", second);
        AppCompatActivity activity = part(104);
        tapRow(activity, 4);
        ListView invitations = view(activity, R.id.managecaregiverlist);
        waitFor(() -> invitations.getAdapter() != null && invitations.getAdapter().getCount() == 2);
        invitations.getAdapter().getView(0, null, invitations).findViewById(R.id.btn_caregiver_confirm).performClick();
        invitations.getAdapter().getView(1, null, invitations).findViewById(R.id.btn_caregiver_reject).performClick();
        waitFor(() -> count("mpCaregiverInvitations", "userId", "1001") == 0);
        // The list is checked only after every request has finished, so both answers have been
        // applied to the adapter.
        BackendRule.waitForRequests();
        assertEquals(0, invitations.getAdapter().getCount());
        // Once the list is empty, the empty-state view must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_caregiver).getVisibility());
    }

    /**
     * The ActivityController is kept so that recreate() can rebuild the activity as a
     * configuration change does; the allergies screen must then come back and still open the add
     * form.
     */
    @Test
    public void aRotatedAllergiesScreenStaysAndStillOpensTheAddForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileContainerActivity.class);
        intent.putExtra("screenType", 102);
        ActivityController<MyProfileContainerActivity> history = Robolectric.buildActivity(MyProfileContainerActivity.class, intent).setup();
        tapRow(history.get(), 1);
        ListView allergies = view(history.get(), R.id.allergiesList);
        waitFor(() -> allergies.getAdapter() != null);
        // Requests are drained before recreate, so no answer arrives on the activity being torn
        // down.
        BackendRule.waitForRequests();
        history.recreate();
        // After recreate, get() returns the new activity instance, and all lookups below use it.
        AppCompatActivity rotated = history.get();
        waitFor(() -> rotated.findViewById(R.id.allergiesList) != null);
        rotated.findViewById(R.id.addMoreAllergies).performClick();
        waitFor(() -> find(rotated.getSupportFragmentManager(), com.selbevan.MyProfile.profile.ui.AddAllergyFragment.class) != null);
        BackendRule.waitForRequests();
    }
}
