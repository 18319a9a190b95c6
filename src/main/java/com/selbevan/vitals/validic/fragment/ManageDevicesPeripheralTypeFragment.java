/*
 * Creates the adapter in non-settings mode and handles both of its click kinds through one
 * listener. Tapping a kind builds a PeripheralModel through ValidicUtils and opens
 * SelectedPeripheralActivity with the kind's past and other device lists. Tapping a paired device
 * goes straight to reading it. onResume notifies the adapter, which rebuilds its rows from
 * UserData, so devices paired in the chooser show when the user returns.
 */
package com.selbevan.vitals.validic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.adapter.ManageDevicesPeripheralTypeAdapter;
import com.selbevan.vitals.validic.model.PeripheralModel;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.validic.mobile.Peripheral;

/**
 * The direct devices tab outside settings: the kinds of device with the paired devices under
 * each. A kind opens the device chooser; a paired device is read (photo devices through the
 * VitalSnap instructions, Bluetooth devices through the vitals screen's reading dialog).
 */
public class ManageDevicesPeripheralTypeFragment extends Fragment {

    /** VitalFragmentMainContainer.VALIDIC_BORADCAST_RECEIVER: the vitals screen listens to it. */
    private static final String VALIDIC_BORADCAST_RECEIVER = "validic_listener";

    private ManageDevicesPeripheralTypeAdapter adapter;
    /**
     * Set in onCreateView; the click handlers use it, and they can only fire once the view exists.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_validic_select_phripheral_type_fragment, container, false);
        ctx = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.devicesRecyclerView);
        adapter = new ManageDevicesPeripheralTypeAdapter(ctx, false);
        adapter.setOnClickListener(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created together with the fragment, before ctx is set; its methods read ctx only when a row
     * is tapped.
     */
    private final ManageDevicesPeripheralTypeAdapter.OnClickListener listener = new ManageDevicesPeripheralTypeAdapter.OnClickListener() {
        @Override
        public void onClick(PeripheralType peripheralType) {
            PeripheralModel model = ValidicUtils.getPeripheralModel(ctx, peripheralType);
            Intent intent = new Intent(ctx, SelectedPeripheralActivity.class);
            // These keys match the ones SelectedPeripheralActivity reads; fromGuidedDashboard is
            // not set, so the chooser sends a Bluetooth device to the vitals screen.
            intent.putExtra("past_peripheral_list", model.getFilteredPastPeripheralList());
            intent.putExtra("peripheral_list", model.getFilteredPeripheralList());
            intent.putExtra("peripheral_type", peripheralType);
            startActivity(intent);
        }

        @Override
        public void onClick(Peripheral peripheral) {
            // Same routing as SelectedPeripheralActivity.onDeviceChosen, but the device is not
            // added to the paired list again (it came from that list) and this screen stays open.
            if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
                Intent intent = new Intent(ctx, VitalSnapInstructionsActivity.class);
                intent.putExtra("peripheral", peripheral);
                // False sends the photo result to the vitals screen, not to the guided session.
                intent.putExtra("fromGuidedDashboard", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(VALIDIC_BORADCAST_RECEIVER);
                intent.putExtra("peripheral", peripheral);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }
        }
    };
}
