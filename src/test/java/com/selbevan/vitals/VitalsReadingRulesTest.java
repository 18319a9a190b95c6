/*
 * Drives the device-reading fragments of the vitals module in a bare host activity and checks what
 * they pass on. A recording PeripheralDataListener plays the vitals screen: BluetoothReadFragment
 * and VitalSnapConfirmFragment hand it one JSON array per saved reading, and the tests parse it
 * for name, value and unit. Records are built by hand and fed in through setRecordList or
 * setRecord, or come from the SDK's photo dialog by local broadcast. Each test first signs the
 * demo patient in against the rule's server, because the fragments read the stored user.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.app;
import static com.selbevan.vitals.VitalsTestSupport.localBroadcasts;
import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.selbevan.vitals.validic.fragment.BluetoothReadFragment;
import com.selbevan.vitals.validic.fragment.VitalSnapConfirmFragment;
import com.selbevan.vitals.validic.model.UserData;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.record.Record;
import com.validic.mobile.record.Unit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.BackendRule;

/** How a device reading reaches the vitals screens: the units, the tracked vitals, Bluetooth off, a photo. */
@RunWith(RobolectricTestRunner.class)
public class VitalsReadingRulesTest {

    /**
     * Each test gets its own server, started before it and stopped after it, with the app's URL
     * constants pointed at it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one; tests index
     * it by arrival order (0 to 3), so each save or setRecord must add exactly one entry.
     */
    private final List<String> handedOn = new ArrayList<>();
    /**
     * Records what the fragments hand on and ignores cancellation, so nothing else reacts to a
     * reading.
     */
    private final PeripheralDataListener screen = new PeripheralDataListener() {
        @Override
        public void updatePeripheralVitalData(String json) {
            handedOn.add(json);
        }

        @Override
        public void cancelPeripheralVital() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Stores the user from the server's login answer in UserPreference and clears the paired
        // devices that an earlier test left in the UserData singleton.
        signIn(backend);
    }

    /**
     * Takes the SDK's first peripheral of that type; the cast throws if that entry is not a
     * Bluetooth one (the photo test uses entry 1 of the scales instead).
     */
    private static BluetoothPeripheral device(Peripheral.PeripheralType type) {
        return (BluetoothPeripheral) Peripheral.getPeripheralsForType(type).get(0);
    }

    /**
     * Measurements come as flat triples of measurement, decimal string and unit, e.g. (SYSTOLIC,
     * "132", "mmHg", DIASTOLIC, "84", "mmHg") adds two; a count that is not a multiple of three
     * runs past the array, and wrong types fail their casts.
     */
    private static Record record(Peripheral.PeripheralType type, Object... measurements) {
        Record record = new Record(type, new Date());
        for (int i = 0; i < measurements.length; i += 3) {
            record.add((Record.Measurement) measurements[i], new BigDecimal((String) measurements[i + 1]),
                    (String) measurements[i + 2]);
        }
        return record;
    }

    /**
     * Hosts the dialog fragment in a plain activity, then pumps the main looper until a dialog is
     * showing (30 s at most) and returns the newest one, so nothing else may open a dialog
     * meanwhile.
     */
    private Dialog show(BluetoothReadFragment reading) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        reading.show(host.getSupportFragmentManager(), "dialog");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aReadingIsHandedOnInTheServersUnitsForTheTrackedVitalsOnly() throws Exception {
        BluetoothReadFragment reading = BluetoothReadFragment.newInstance(device(Peripheral.PeripheralType.BloodPressure),
                screen, true);
        // The pulse is left out of the active list, which is why only the pressure reaches the
        // listener.
        reading.setActiveVitalsList(Arrays.asList("BloodPressure", "Weight", "Temperature", "BloodSugar"));
        Dialog dialog = show(reading);
        // Nothing has been read yet, so saving is not offered.
        assertFalse(dialog.findViewById(R.id.saveButton).isEnabled());
        // a background reading: the pulse is not tracked, so only the pressure goes on
        reading.setRecordList(Collections.singletonList(record(Peripheral.PeripheralType.BloodPressure,
                Record.Measurement.SYSTOLIC, "132", "mmHg", Record.Measurement.DIASTOLIC, "84", "mmHg",
                Record.Measurement.PULSE, "71", "bpm")));
        // The result line still shows the pulse; filtering by tracked vitals happens only when the
        // reading is handed on.
        assertEquals("132/84 mmHg\n71 bpm", ((TextView) dialog.findViewById(R.id.readResult)).getText().toString());
        dialog.findViewById(R.id.saveButton).performClick();
        // One array with a single entry: systolic and diastolic joined by "/" under the name
        // BloodPressure.
        JSONArray pressure = new JSONArray(handedOn.get(0));
        assertEquals(1, pressure.length());
        assertEquals("BloodPressure", pressure.getJSONObject(0).getString("name"));
        assertEquals("132/84", pressure.getJSONObject(0).getString("value"));

        // Blood pressure is left out here; each setRecord hands its reading on directly without a
        // save click, filling entries 1 to 3.
        List<String> tracked = Arrays.asList("Weight", "Temperature", "BloodSugar");
        reading.setRecord(record(Peripheral.PeripheralType.WeightScale, Record.Measurement.WEIGHT, "165.4", "lb"), tracked);
        reading.setRecord(record(Peripheral.PeripheralType.Thermometer, Record.Measurement.TEMPERATURE, "100.4", "F"), tracked);
        reading.setRecord(record(Peripheral.PeripheralType.GlucoseMeter, Record.Measurement.GLUCOSE, "7", "mmol/L"), tracked);
        // 165.4 lb × 0.45359237 = 75.02 kg, shown to one decimal with the unit KG.
        assertEquals("75.0 KG", valueAndUnit(handedOn.get(1)));
        // (100.4 − 32) × 5 / 9 = 38.0 C.
        assertEquals("38.0 C", valueAndUnit(handedOn.get(2)));
        // 7 mmol/L × 18 = 126.0 mg/dL.
        assertEquals("126.0 mg/dL", valueAndUnit(handedOn.get(3)));
    }

    /**
     * Reads only the first reading of the array and joins its value and unit with a space.
     */
    private static String valueAndUnit(String json) throws Exception {
        JSONArray readings = new JSONArray(json);
        return readings.getJSONObject(0).getString("value") + " " + readings.getJSONObject(0).getString("unit");
    }

    @Test
    public void readingADeviceWithBluetoothOffSaysSoAndSavesNothing() throws Exception {
        // Bluetooth is switched off before the fragment exists, so it finds the adapter disabled
        // as soon as it opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothReadFragment reading = BluetoothReadFragment.newInstance(device(Peripheral.PeripheralType.WeightScale),
                screen, Collections.singletonList("Weight"));
        Dialog dialog = show(reading);
        // Only the start of the status text is checked.
        assertTrue(((TextView) dialog.findViewById(R.id.readStatus)).getText().toString().startsWith("Bluetooth is turned off"));
        assertFalse(dialog.findViewById(R.id.saveButton).isEnabled());
        // No reading was received, so nothing reached the listener.
        assertTrue(handedOn.isEmpty());
    }

    @Test
    public void aPhotographedDisplayIsReadConfirmedAndHandedOnInKilograms() throws Exception {
        // the vitals screen shows weight in pounds (the user's standard units) and tells the SDK so
        UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds);
        // The receiver must be registered before the photo is taken, or the broadcast sent when
        // the reading is accepted is missed.
        List<Intent> readings = localBroadcasts("validic_listener");
        // Entry 1 of the scales is the photo-read one; it comes back from the broadcast cast to
        // OCRPeripheral.
        Peripheral scale = Peripheral.getPeripheralsForType(Peripheral.PeripheralType.WeightScale).get(1);
        Intent snap = new Intent(app(), VitalSnapInstructionsActivity.class)
                .putExtra("peripheral", scale).putExtra("fromGuidedDashboard", false);
        VitalSnapInstructionsActivity instructions = Robolectric.buildActivity(VitalSnapInstructionsActivity.class, snap).setup().get();
        instructions.findViewById(R.id.takePhotoButton).performClick();
        // the SDK's dialog sets up its buttons once shown
        shadowOf(Looper.getMainLooper()).idle();

        // the scale's display shows an error rather than a reading
        AlertDialog display = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(display).getView()).setText("Err");
        // The SDK rejects text that is not a number, so its dialog stays open.
        display.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(display.isShowing());
        ((EditText) shadowOf(display).getView()).setText("165.4");
        display.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The accepted reading arrives as a local broadcast, and the instructions activity
        // finishes.
        waitFor(() -> !readings.isEmpty());
        assertTrue(instructions.isFinishing());
        Intent reading = readings.get(0);
        // The broadcast names the peripheral type as display text, not as the enum constant.
        assertEquals("Weight Scale", reading.getStringExtra("peripheral_type"));

        // the vitals screen asks to confirm it, as it does for every photo reading
        VitalSnapConfirmFragment confirm = VitalSnapConfirmFragment.newInstance((OCRPeripheral) reading.getSerializableExtra("peripheral"),
                (Record) reading.getSerializableExtra("record"), null, screen);
        confirm.setActiveVitalsList(Collections.singletonList("Weight"));
        Dialog dialog = show(confirm);
        // The preview is in pounds because of the preferred weight unit saved at the start.
        assertEquals("165.4 lb", ((TextView) dialog.findViewById(R.id.fragment_vitalsnap_confirm_result_preview)).getText().toString());
        dialog.findViewById(R.id.saveButton).performClick();
        // 165.4 lb becomes 75.0 KG, as for the Bluetooth scale.
        assertEquals("75.0 KG", valueAndUnit(handedOn.get(0)));

        // a blood sugar read in mmol/L goes on in mg/dL
        UserModel user = UserPreference.getUserData(app());
        // The glucose unit is written back into the stored user, where the fragment reads it.
        user.setGlucoseUnit("mmol/L");
        UserPreference.setUserData(app(), user);
        confirm.setRecord(record(Peripheral.PeripheralType.GlucoseMeter, Record.Measurement.GLUCOSE, "7", "mmol/L"),
                Collections.singletonList("BloodSugar"));
        // 7 × 18 = 126.0 mg/dL, handed on as entry 1, after the weight.
        assertEquals("126.0 mg/dL", valueAndUnit(handedOn.get(1)));
    }
}
