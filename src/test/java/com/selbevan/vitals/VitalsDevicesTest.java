/*
 * Robolectric tests of the device lists, run after signing in through VitalsTestSupport. The first
 * test taps the first device kind in settings, captures the SelectedPeripheralActivity intent and
 * builds that activity from it. It then picks a device and checks that a "validic_listener" local
 * broadcast carries it, that it is paired in the UserData singleton and that it appears under the
 * kind. The second test pairs two weight scales in UserData before the phone's list is built.
 * Tapping the first sends a broadcast, while tapping the second starts the photo instructions
 * screen.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.localBroadcasts;
import static com.selbevan.vitals.VitalsTestSupport.row;
import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.fragment.ManageDevicesPeripheralTypeFragment;
import com.selbevan.vitals.validic.fragment.SettingManageDevicePeripherialTypeFragment;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** Devices: the kinds of device in settings, choosing and pairing one, reading a paired one. */
@RunWith(RobolectricTestRunner.class)
public class VitalsDevicesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @Test
    public void aDeviceTypeOpensItsDevicesAndTheChosenOneIsPairedAndRead() throws Exception {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the list can be read right away.
        settings.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingManageDevicePeripherialTypeFragment()).commitNow();
        RecyclerView types = settings.findViewById(R.id.devicesRecyclerView);
        row(types, 0).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read only once.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectedPeripheralActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(PeripheralType.BLOOD_PRESSURE_MONITOR, chooser.getSerializableExtra("peripheral_type"));
        // Nothing is paired yet, so the past peripheral list passed to the chooser is empty.
        assertEquals(0, ((ArrayList<?>) chooser.getSerializableExtra("past_peripheral_list")).size());

        // The broadcast capture is set up before the device is picked, so a broadcast sent during
        // the click is not missed.
        List<Intent> readings = localBroadcasts("validic_listener");
        // Built from the captured intent, the chooser receives the same peripheral_type and past
        // list extras the settings row sent.
        SelectedPeripheralActivity select = Robolectric.buildActivity(SelectedPeripheralActivity.class, chooser).setup().get();
        RecyclerView devices = select.findViewById(R.id.peripheralRecyclerView);
        assertEquals("A&D UA-651BLE", ((TextView) row(devices, 0).findViewById(R.id.peripheralName)).getText().toString());
        row(devices, 0).performClick();
        // The broadcast may come after the click returns, so the test polls until one has been
        // captured.
        waitFor(() -> !readings.isEmpty());

        Peripheral chosen = (Peripheral) readings.get(0).getSerializableExtra("peripheral");
        assertEquals("A&D UA-651BLE", chosen.getName());
        assertTrue(select.isFinishing());
        // Picking the device both finishes the chooser and leaves exactly one pairing in the
        // UserData singleton.
        assertEquals(1, UserData.getInstance().getPairedPeripherals().size());
        // back in settings the kind lists its paired device
        types.getAdapter().notifyDataSetChanged();
        assertEquals("A&D UA-651BLE",
                ((TextView) row(types, 0).findViewById(R.id.peripheralTypeSubTitle)).getText().toString());
    }

    @Test
    public void onAPhoneTheDirectDevicesTabReadsAPairedDevice() throws Exception {
        // Index 0 and index 1 of the weight-scale peripherals serve as the two paired devices. The
        // one at index 1 is expected to open the photo instructions.
        Peripheral scale = Peripheral.getPeripheralsForType(Peripheral.PeripheralType.WeightScale).get(0);
        Peripheral photoScale = Peripheral.getPeripheralsForType(Peripheral.PeripheralType.WeightScale).get(1);
        // Both pairings are stored before the fragment is created, so its list includes them from
        // the start.
        UserData.getInstance().addPairedPeripheral(scale);
        UserData.getInstance().addPairedPeripheral(photoScale);
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        settings.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ManageDevicesPeripheralTypeFragment()).commitNow();
        RecyclerView rows = settings.findViewById(R.id.devicesRecyclerView);
        // the kinds, with the weight scale's two paired devices under it
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("A&D UC-352BLE", ((TextView) row(rows, 2).findViewById(R.id.peripheralTypeTitle)).getText().toString());

        List<Intent> readings = localBroadcasts("validic_listener");
        row(rows, 2).performClick();
        waitFor(() -> !readings.isEmpty());
        // The first scale is read directly, and the broadcast carries that same Peripheral.
        assertEquals(scale, readings.get(0).getSerializableExtra("peripheral"));

        // The second scale starts VitalSnapInstructionsActivity with the peripheral as an extra,
        // instead of sending a broadcast.
        row(rows, 3).performClick();
        Intent snap = shadowOf(settings).getNextStartedActivity();
        assertEquals(VitalSnapInstructionsActivity.class.getName(), snap.getComponent().getClassName());
        assertEquals(photoScale, snap.getSerializableExtra("peripheral"));
    }
}
