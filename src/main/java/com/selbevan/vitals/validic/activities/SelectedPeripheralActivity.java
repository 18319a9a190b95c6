/*
 * Joins the two device lists from the launching intent into one list, past devices first, and
 * shows it through DeviceAdapter. The count of past devices marks where they end, so rows before
 * that point read as paired. Tapping a row calls onDeviceChosen, which records the pairing in
 * UserData and then routes by connection type. The screen finishes after every choice, so it never
 * stays open once a device is picked.
 */
package com.selbevan.vitals.validic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;

import java.util.ArrayList;

/**
 * Chooses the device of one kind to read: the devices paired before come first, then the other
 * supported ones. The chosen device is paired; a Bluetooth device is handed to the screen that
 * asked (the vitals grid, or the guided session with "fromGuidedDashboard") by local broadcast, a
 * photo device opens the VitalSnap instructions.
 */
public class SelectedPeripheralActivity extends AppCompatActivity {

    /** VitalFragmentMainContainer.VALIDIC_BORADCAST_RECEIVER: the vitals screen listens to it. */
    private static final String VALIDIC_BORADCAST_RECEIVER = "validic_listener";

    /** GuidedDashboardVitalFragment.GUIDED_VALIDIC_BORADCAST_RECEIVER: the guided session's vital step listens to it. */
    private static final String GUIDED_VALIDIC_BORADCAST_RECEIVER = "guided_validic_listener";

    /**
     * Read once in onCreate; it chooses the broadcast action for a Bluetooth device and is passed
     * on to the VitalSnap screen.
     */
    private boolean mFromGuided;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_peripheral_activity);
        Intent intent = getIntent();
        mFromGuided = intent.getBooleanExtra("fromGuidedDashboard", false);
        PeripheralType type = (PeripheralType) intent.getSerializableExtra("peripheral_type");
        ArrayList<Peripheral> devices = new ArrayList<>();
        // Either list extra may be absent and then adds nothing; with both absent, the list is
        // empty and the no-device text shows.
        ArrayList<Peripheral> past = (ArrayList<Peripheral>) intent.getSerializableExtra("past_peripheral_list");
        ArrayList<Peripheral> others = (ArrayList<Peripheral>) intent.getSerializableExtra("peripheral_list");
        if (past != null) {
            devices.addAll(past);
        }
        if (others != null) {
            devices.addAll(others);
        }
        ((TextView) findViewById(R.id.selectPeripheralTitle)).setText(type != null ? type.getTitle() : "");
        findViewById(R.id.selectPeripheralBack).setOnClickListener(v -> finish());
        findViewById(R.id.noPeripheralText).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.peripheralRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter labels rows by position: with 2 past and 3 other devices, positions 0 and 1
        // show as paired and positions 2 to 4 show tap to pair.
        list.setAdapter(new DeviceAdapter(devices, past != null ? past.size() : 0));
    }

    private void onDeviceChosen(Peripheral peripheral) {
        // Recorded before branching, so both photo and Bluetooth devices are added on every
        // choice.
        UserData.getInstance().addPairedPeripheral(peripheral);
        if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
            Intent snap = new Intent(this, VitalSnapInstructionsActivity.class);
            snap.putExtra("peripheral", peripheral);
            snap.putExtra("fromGuidedDashboard", mFromGuided);
            startActivity(snap);
        } else {
            // Only the screen whose receiver is registered for this action gets the device;
            // sendBroadcast does not report whether any receiver got it.
            Intent reading = new Intent(mFromGuided ? GUIDED_VALIDIC_BORADCAST_RECEIVER
                    : VALIDIC_BORADCAST_RECEIVER);
            reading.putExtra("peripheral", peripheral);
            LocalBroadcastManager.getInstance(this).sendBroadcast(reading);
        }
        // Runs in both branches; for a photo device the instructions screen has already been
        // started and takes this screen's place.
        finish();
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
        private final ArrayList<Peripheral> mDevices;
        private final int mPairedCount;

        DeviceAdapter(ArrayList<Peripheral> devices, int pairedCount) {
            mDevices = devices;
            mPairedCount = pairedCount;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selected_peripheral_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Peripheral peripheral = mDevices.get(position);
            holder.name.setText(peripheral.getName());
            // Because the list is ordered past-first, the position alone tells whether a row came
            // from the paired list.
            holder.status.setText(position < mPairedCount ? R.string.validic_paired : R.string.validic_tap_to_pair);
            // OCR devices are read from a photo and get the VitalSnap icon; every other connection
            // type gets the Bluetooth badge.
            holder.icon.setImageResource(peripheral.getConnectionType() == Peripheral.ConnectionType.OCR
                    ? R.drawable.validic_vital_snap : R.drawable.validic_ic_bluetooth_badge);
            holder.itemView.setOnClickListener(v -> onDeviceChosen(peripheral));
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView status;
            final ImageView icon;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.peripheralName);
                status = itemView.findViewById(R.id.peripheralStatus);
                icon = itemView.findViewById(R.id.peripheralIcon);
            }
        }
    }
}
