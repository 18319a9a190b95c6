/*
 * Lists peripheral types in a RecyclerView and opens SelectedPeripheralActivity for the type the
 * user taps, passing its current and past peripheral lists. onCreateView inflates the layout and
 * calls initView, which attaches the adapter and the click listener. The listener looks up a
 * PeripheralModel through ValidicUtils and packs its filtered lists into the Intent. onResume
 * rebinds the rows, and the home menu item finishes the host activity.
 */
package com.selbevan.vitals.validic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.adapter.ManageDevicesPeripheralTypeAdapter;
import com.selbevan.vitals.validic.model.PeripheralModel;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;

import java.util.ArrayList;

public class SettingManageDevicePeripherialTypeFragment   extends Fragment {
    RecyclerView mRecylcerView;
    BluetoothPeripheral mPeripheral = null;
    private ManageDevicesPeripheralTypeAdapter adapter;
    /**
     * Set in initView and used by the click listener for both the model lookup and the Intent, so
     * clicks only work once the view has been created.
     */
    private Context ctx;

    public SettingManageDevicePeripherialTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.settings_validic_select_phripheral_type_fragment, container, false);
        initView(view);
        return  view;
    }

    private void initView(View view){

        ctx = getActivity();
        mRecylcerView = view.findViewById(R.id.devicesRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // The listener field is initialised when the fragment is constructed, so it is already
        // non-null when it is attached here, even though it is declared further down.
        adapter = new ManageDevicesPeripheralTypeAdapter(getActivity(), true);
        adapter.setOnClickListener(listener);
        // If the layout has no such id, the adapter is still built but never shown.
        if (mRecylcerView != null) {
            mRecylcerView.setLayoutManager(mLayoutManager);
            mRecylcerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null until the view exists; otherwise the rows are rebound, for example
        // on return from the activity a click starts.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private final ManageDevicesPeripheralTypeAdapter.OnClickListener listener = new ManageDevicesPeripheralTypeAdapter.OnClickListener() {
        @Override
        public void onClick(PeripheralType peripheralType) {
            PeripheralModel model = ValidicUtils.getPeripheralModel(ctx, peripheralType);
            // Both lists start empty, so the extras are always present; when no model is found,
            // the activity receives two empty lists instead of none.
            ArrayList<Peripheral> lssteps = new ArrayList<>();
            ArrayList<Peripheral> pastList = new ArrayList<>();

            if (model != null) {
                pastList = model.getFilteredPastPeripheralList();
                lssteps = model.getFilteredPeripheralList();
            }


            Intent intent = new Intent(ctx, SelectedPeripheralActivity.class);
            // These string keys are the contract with the receiving activity and must match the
            // keys it reads.
            intent.putExtra("past_peripheral_list", pastList);
            intent.putExtra("peripheral_list", lssteps);
            intent.putExtra("peripheral_type", peripheralType);
            startActivity(intent);
        }

        @Override
        public void onClick(Peripheral peripheral) {

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the whole host activity rather than popping back to an earlier fragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
