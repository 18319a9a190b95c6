/*
 * Runs device readings through the vitals screen against the rule's server and checks what the
 * server stored. Readings come from a Bluetooth monitor picked in the chooser, from a scale paired
 * in the background, and from a scale read off a photo. Each is pushed in through the SDK's
 * PassiveBluetoothManager or its photo dialog and saved from the dialog that the vitals screen
 * opens. The results are read from the server's "vitalReadings" list through latest(), and the
 * grid rows are checked after the screen refreshes. Every test signs in first, so the screens have
 * a session.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsModuleTest.openVitals;
import static com.selbevan.vitals.VitalsModuleTest.text;
import static com.selbevan.vitals.VitalsTestSupport.app;
import static com.selbevan.vitals.VitalsTestSupport.row;
import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.PassiveBluetoothManager;
import com.validic.mobile.record.Record;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import backend.BackendRule;

/**
 * Readings from devices: a Bluetooth monitor, a paired scale in the background, a photographed scale.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalsReadingsTest {

    /**
     * A fresh server and store for each test, so readings saved by one test never show in another.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Also clears the paired devices that an earlier test left in UserData.
        signIn(backend);
    }

    /** Read under the store's lock: the server adds readings on its own threads meanwhile. */
    private String latest(String vital) {
        // The last matching entry in list order wins, formatted as "value unit"; this gives null
        // when the vital has no reading.
        String value = null;
        synchronized (backend.store()) {
            for (JsonElement e : backend.store().list("vitalReadings")) {
                JsonObject r = e.getAsJsonObject();
                if (vital.equals(r.get("vital").getAsString())) value = r.get("value").getAsString() + " " + r.get("unit").getAsString();
            }
        }
        return value;
    }

    @Test
    public void aBluetoothMonitorChosenFromTheGridIsReadAndItsReadingPosted() throws Exception {
        // The permissions are granted up front so the app reads rather than asking for them.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opens the vitals screen in the activity and returns its grid.
        RecyclerView grid = openVitals(home);

        // no monitor paired yet: the chooser opens; the monitor chosen there is read at once
        row(grid, 1).findViewById(R.id.remeasure_layout).performClick();
        // Robolectric only records started activities, so the chooser is built by hand from the
        // captured intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectedPeripheralActivity.class.getName(), chooser.getComponent().getClassName());
        SelectedPeripheralActivity select = Robolectric.buildActivity(SelectedPeripheralActivity.class, chooser).setup().get();
        // Picking the first monitor in the list opens the reading dialog at once.
        row(select.findViewById(R.id.peripheralRecyclerView), 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reading = ShadowDialog.getLatestDialog();

        BluetoothPeripheral monitor = (BluetoothPeripheral) Peripheral.getPeripheralsForType(Peripheral.PeripheralType.BloodPressure).get(0);
        Record record = new Record(Peripheral.PeripheralType.BloodPressure, new Date())
                .add(Record.Measurement.SYSTOLIC, new BigDecimal("150"), "mmHg")
                .add(Record.Measurement.DIASTOLIC, new BigDecimal("95"), "mmHg")
                .add(Record.Measurement.PULSE, new BigDecimal("80"), "bpm");
        // Feeds the record in as the SDK's passive manager would deliver a Bluetooth reading.
        PassiveBluetoothManager.getInstance().onReading(monitor, Collections.singletonList(record));
        waitFor(() -> ((TextView) reading.findViewById(R.id.readResult)).getText().toString().startsWith("150/95"));
        reading.findViewById(R.id.saveButton).performClick();

        // One reading is stored as three server entries: the pulse as HeartRate and the pressure
        // split into systolic and diastolic.
        waitFor(() -> "80 bpm".equals(latest("HeartRate")));
        assertEquals("150 mmHg", latest("BloodPressure_Systolic"));
        assertEquals("95 mmHg", latest("BloodPressure_Diastolic"));
        // The grid shows the pressure with spaces around the slash, unlike the dialog.
        waitFor(() -> "150 / 95".equals(text(row(grid, 1), R.id.tv_vital_value)));
        // both parts of the pressure are above their targets
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent guidance = shadowOf(home).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        // The guidance list holds two entries, one for each part of the pressure.
        assertEquals(2, ((java.util.List<?>) guidance.getSerializableExtra("data")).size());
    }

    @Test
    public void aPhotographedScaleReadingIsConfirmedAndPostedInKilograms() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The vitals screen must be open; it opens the confirm dialog once the photo reading is
        // accepted.
        openVitals(home);
        Peripheral scale = Peripheral.getPeripheralsForType(Peripheral.PeripheralType.WeightScale).get(1);
        Intent snap = new Intent(app(), VitalSnapInstructionsActivity.class)
                .putExtra("peripheral", scale).putExtra("fromGuidedDashboard", false);
        VitalSnapInstructionsActivity instructions = Robolectric.buildActivity(VitalSnapInstructionsActivity.class, snap).setup().get();
        instructions.findViewById(R.id.takePhotoButton).performClick();
        // the SDK's dialog sets up its buttons once shown
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog display = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(display).getView()).setText("165.4");
        display.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(instructions.isFinishing());

        // the vitals screen asks to confirm the reading, in the user's pounds
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != display
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("165.4 lb", ((TextView) confirm.findViewById(R.id.fragment_vitalsnap_confirm_result_preview)).getText().toString());
        confirm.findViewById(R.id.saveButton).performClick();
        // The server stores the 165.4 lb reading as "75 KG".
        waitFor(() -> "75 KG".equals(latest("Weight")));
    }

    @Test
    public void aPairedScaleReadInTheBackgroundPostsItsReadingButAnOlderOneDoesNotBecomeTheLatest() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothPeripheral scale = (BluetoothPeripheral) Peripheral.getPeripheralsForType(Peripheral.PeripheralType.WeightScale).get(0);
        // Pairing the scale lets a reading that arrives in the background open the reading dialog
        // without the chooser.
        UserData.getInstance().addPairedPeripheral(scale);
        openVitals(Robolectric.buildActivity(AppCompatActivity.class).setup().get());

        // the scale sends a reading taken before the one the server has
        Record old = new Record(Peripheral.PeripheralType.WeightScale, new Date(1764576000000L))
                .add(Record.Measurement.WEIGHT, new BigDecimal("170"), "lb");
        PassiveBluetoothManager.getInstance().onReading(scale, Collections.singletonList(old));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reading = ShadowDialog.getLatestDialog();
        // Saving is enabled only once the reading has been processed.
        waitFor(() -> reading.findViewById(R.id.saveButton).isEnabled());
        reading.findViewById(R.id.saveButton).performClick();
        // 170 lb × 0.45359237 = 77.11 kg, stored as 77.1 KG.
        waitFor(() -> "77.1 KG".equals(latest("Weight")));

        // opened again, the grid shows the newest reading by date, not the last one sent
        RecyclerView again = openVitals(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // The grid keeps the newer seeded 159.8 rather than the 170 lb reading just sent.
        assertEquals("159.8", text(row(again, 0), R.id.tv_vital_value));
    }
}
