/*
 * Robolectric tests for the pharmacy list fragment and the pharmacy details form, run against the
 * backend rule's store. The tests expect the signed-in patient to start with two pharmacies, 1121
 * and 1122, the latter named "Lakeside Drugs". Each fragment is added to a bare host activity, and
 * waitFor polls until asynchronous loads and saves show up in the views or the store.
 */
package com.prinevio.ichframework.pharmacy;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.pharmacy.ui.PharmaciesBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.PharmacyHosptialDetailsBaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The patient's pharmacies: the list with its delete, and the form that changes one. */
@RunWith(RobolectricTestRunner.class)
public class PharmaciesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        // Signing in before each test lets the fragments load that patient's pharmacies.
        backend.signInApp();
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment and builds its view at once, so callers can find its
        // views right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void listsThePharmaciesAndDeletesOne() throws Exception {
        AppCompatActivity activity = host(new PharmaciesBaseFragment());
        ListView list = activity.findViewById(R.id.listview);
        // The list fills asynchronously; this waits until both seeded pharmacies are rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The ListView has no child rows until it is measured and laid out, and getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.txtProviderDelete).performClick();
        // In this confirmation dialog the negative button is the one that deletes, as the store
        // check below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The first row is pharmacy 1121; after the delete it is gone from the store.
        assertNull(backend.store().byId("pharmacies", "1121"));

        // Add goes to the pharmacy form, and its result reloads the list.
        activity.findViewById(R.id.addButton).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // The form is told it is adding through the "tag" extra, which carries the add_pharmacy
        // string.
        assertEquals(activity.getString(R.string.add_pharmacy), add.getStringExtra("tag"));
    }

    @Test
    public void theDetailsFormChangesAPharmacyAndRefusesAnEmptyName() throws Exception {
        PharmacyHosptialDetailsBaseFragment form = new PharmacyHosptialDetailsBaseFragment();
        Bundle args = new Bundle();
        // The "pharmacyJson" argument carries the id 1122 here.
        args.putString("pharmacyJson", "1122");
        args.putString("tag", RuntimeEnvironment.getApplication().getString(R.string.pharmacy_info));
        form.setArguments(args);
        AppCompatActivity activity = host(form);
        EditText name = activity.findViewById(R.id.pharmacyHospitalName);
        // The form fills its fields asynchronously; this waits for the stored name.
        waitFor(() -> "Lakeside Drugs".equals(name.getText().toString()));

        name.setText("");
        activity.findViewById(R.id.save_button).performClick();
        // Idling lets any posted save run. The name is then still unchanged, which shows the empty
        // name was refused.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lakeside Drugs", backend.store().byId("pharmacies", "1122").get("name").getAsString());

        name.setText("Lakeside Pharmacy");
        activity.findViewById(R.id.save_button).performClick();
        // A non-empty name is saved asynchronously, so the test waits until the store shows it.
        waitFor(() -> "Lakeside Pharmacy".equals(backend.store().byId("pharmacies", "1122").get("name").getAsString()));
    }

    @Test
    public void aReloadThatFindsNoPharmacyLeavesNoRowToTap() throws Exception {
        AppCompatActivity activity = host(new PharmaciesBaseFragment());
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Opening the add form supplies the request intent that receiveResult needs below.
        activity.findViewById(R.id.addButton).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // meanwhile both pharmacies were removed from the patient's record
        backend.store().remove("pharmacies", "1121");
        backend.store().remove("pharmacies", "1122");
        // Delivering RESULT_OK for the add request makes the list reload, and the reload now finds
        // no pharmacies.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 0);
        // With zero rows, the header view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_header).getVisibility());
    }
}
