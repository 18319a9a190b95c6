/*
 * Hosts five tab layouts and swaps the matching child fragment into the vital_module_frag
 * container when one is tapped, recoloring every tab icon and label so that only the chosen tab is
 * highlighted. The vitals tab keeps one DynamicVitalFragment in vitalFragment, which is reused,
 * looked up again by tag, or rebuilt after the manage-vitals listener flags an update. A local
 * broadcast receiver, registered in onCreateView, carries peripheral readings in and routes OCR
 * results and Bluetooth peripherals to the vitals tab. On tablets, graphs leave this container
 * through a navigation broadcast, and vital management opens an activity whose OK result refreshes
 * the vitals.
 */
package com.selbevan.vitals.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.medicalsummary.edit.activities.ManageVitalsActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ManageVitalsFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.ManageVitalUpdateListener;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.vitals.fragment.VitalGuidanceHistoryFragment;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.record.Record;

import java.util.ArrayList;

/**
 *  Container to switch between the Vital sub modules.
 * */

public class VitalFragmentMainContainer extends BaseFragment implements View.OnClickListener {

    private ImageView btnVitals;
    private ImageView btnGraphs;
    private ImageView btnManageVitals;
    private ImageView btnVitalGuidance;
    private ImageView btnManageDevices;
    private TextView btnVitalTv;
    private TextView btnGraphsTv;
    private TextView btnManageVitalsTv;
    private TextView btnVitalGuidanceTv;
    private TextView btnManageDevicesTv;
    private boolean  isVitalSelected;
    private boolean  isGraphSelected;
    private LinearLayout manageDevicesLayout;
    private LinearLayout manageVitalsLayout;
    private LinearLayout vitalSignsLayout;
    private LinearLayout graphsLayout;
    private LinearLayout vitalGuidanceLayout;
    public static final String PERIPHERAL_BORADCAST_RECEIVER = "peripheral_listener";
    /**
     * Action string the receiver filters on. Senders must broadcast through LocalBroadcastManager
     * with exactly this action for readings to reach this fragment.
     */
    public static final String VALIDIC_BORADCAST_RECEIVER = "validic_listener";
    /**
     * Set from getActivity() in initView, so the color, tablet and preference lookups only work
     * once onCreateView has run.
     */
    private Context ctx;
    /**
     * Holds the current vitals child. callManageVitals reads its data, so the vitals tab must have
     * been shown before the manage tab is used.
     */
    DynamicVitalFragment vitalFragment = null;

    /**
     * Request code that onActivityResult matches to recognise the result of the manage-vitals
     * activity.
     */
    public static final int RC_MANAGE_VITALS = 115;
    boolean isVitalUpdateRequired = false;

    /**
     * The isUpdate argument is ignored, so any callback marks an update. The next callVitalTab
     * then builds a fresh DynamicVitalFragment and clears the flag.
     */
    public ManageVitalUpdateListener vitalUpdateListener = isUpdate -> isVitalUpdateRequired = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.main_fragment_container, container, false);
        initView(v);
        setBroadCastForValidic();
        return v;
    }

    /**
     * Only the Validic action is listened for. The registration made here is removed in onDestroyView.
     */
    private void setBroadCastForValidic(){
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mMessageReceiver, new IntentFilter(VALIDIC_BORADCAST_RECEIVER));
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void initView(View v) {
        // ctx is assigned first because applyVitalLock and the later color and tablet calls read
        // it.
        ctx = getActivity();
        btnManageDevices = v.findViewById(R.id.buttonManageDevices);
        btnVitals = v.findViewById(R.id.buttonVitals);
        btnManageVitals = v.findViewById(R.id.buttonManageVitals);
        btnGraphs = v.findViewById(R.id.buttonProgressGraph);
        btnVitalGuidance = v.findViewById(R.id.buttonVitalGuidance);

        btnManageDevicesTv = v.findViewById(R.id.buttonManageDevicesTv);
        btnVitalTv = v.findViewById(R.id.buttonVitalsTv);
        btnManageVitalsTv = v.findViewById(R.id.buttonManageVitalsTv);
        btnGraphsTv = v.findViewById(R.id.buttonProgressGraphTv);
        btnVitalGuidanceTv = v.findViewById(R.id.buttonVitalsGuidanceTv);

        vitalSignsLayout = v.findViewById(R.id.vitalSignsLayout);
        manageVitalsLayout = v.findViewById(R.id.manageVitalsLayout);
        vitalGuidanceLayout = v.findViewById(R.id.vitalGuidanceLayout);
        manageDevicesLayout = v.findViewById(R.id.manageDevicesLayout);
        graphsLayout = v.findViewById(R.id.graphsLayout);

        // Runs after the layouts are looked up because it toggles manageVitalsLayout.
        applyVitalLock();

        // Only this layout is null-checked. The other four are used directly, so every layout
        // variant must contain them.
        if (vitalSignsLayout != null){
            vitalSignsLayout.setOnClickListener(this);
        }
        manageDevicesLayout.setOnClickListener(this);
        graphsLayout.setOnClickListener(this);
        vitalGuidanceLayout.setOnClickListener(this);
        manageVitalsLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The vitals tab opens by default, but only when the layout has the child container that
        // fragments are placed into.
        if (view.findViewById(R.id.vital_module_frag) != null){
            callVitalTab();
        }
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each of the five layouts registered in initView maps to
        // exactly one tab.
        if (v.getId() == R.id.vitalSignsLayout) {
            callVitalTab();
        } else if (v.getId() == R.id.manageDevicesLayout) {
            callManageDevices();
        } else if (v.getId() == R.id.graphsLayout) {
            callGraphList();
        } else if (v.getId() == R.id.manageVitalsLayout) {
            callManageVitals();
        } else if (v.getId() == R.id.vitalGuidanceLayout) {
            callGuidanceHistory();
        } else {
            LogUtils.LOGD("VitalFragmentMain", "wrong button selected");
        }
    }

    private void callManageDevices() {
        // The devices tab gets a new fragment instance each time, under a fixed tag.
        FitBitConnectFragment  connectFrag = FitBitConnectFragment.Companion.newInstance();
        callSelectedVital(btnManageDevices, btnManageDevicesTv, connectFrag,
                "FitBitConnectFragment");
    }

    private void callGuidanceHistory() {
        Fragment fragment = new VitalGuidanceHistoryFragment();
        callSelectedVital(btnVitalGuidance, btnVitalGuidanceTv, fragment, VitalGuidanceHistoryFragment.TAG);
    }

    /**
     * The first call creates the fragment. Later calls fetch it from the child manager by tag,
     * which gives null if it is not attached there.
     */
    private void callVitalTab() {
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().
                    findFragmentByTag(DynamicVitalFragment.TAG);
        }
        // When an update was flagged, a brand-new fragment replaces the found one and the flag is
        // reset, so one update causes one rebuild.
        if(vitalFragment != null && isVitalUpdateRequired){
            vitalFragment = new DynamicVitalFragment();
            isVitalUpdateRequired = false;
        }
        // Peripheral inputs are reset to null so that a plain tab switch passes no device reading.
        vitalFragment.setOCRPeripheral(null,null, null);
        vitalFragment.setBluetoothPeripheral(null);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    /**
     * Uses the same lookup as callVitalTab but only sets the Bluetooth peripheral. The update flag
     * is not consulted, and any OCR input already set is left as it is.
     */
    private void callVitalTabWithPeriphal(BluetoothPeripheral bluetoothPeripheral) {
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().
                    findFragmentByTag(DynamicVitalFragment.TAG);
        }
        vitalFragment.setBluetoothPeripheral(bluetoothPeripheral);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    /**
     * Hands the OCR peripheral, its record and the captured image bytes over together. The
     * Bluetooth peripheral is not reset.
     */
    private void callVitalTabWithOCRPeriphal(OCRPeripheral ocrPeripheral, Record record, byte[] imageData) {
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().
                    findFragmentByTag(DynamicVitalFragment.TAG);
        }
        vitalFragment.setOCRPeripheral(ocrPeripheral, record, imageData);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    private void callGraphList() {
        // On tablets the graph list is not embedded. A navigation broadcast with a null message
        // and graph type vital is sent, and no tab is highlighted here.
        if (Utils.isTablet(ctx)) {
            sendBroadcast(ctx, null, "vital");
        } else {
            // On phones the graph list is embedded, with the graph type passed as the graphtype
            // argument.
            GraphListFragment fragment = new GraphListFragment();
            Bundle b = new Bundle();
            b.putString("graphtype", "vital");
            fragment.setArguments(b);
            callSelectedVital(btnGraphs, btnGraphsTv, fragment, GraphListFragment.TAG);
        }
    }

    private void callManageVitals() {
        // Nothing happens while the vitals fragment returns no data. Otherwise the data is copied
        // into a new ArrayList for the manage screen.
        if (vitalFragment.returnVitalData() != null) {
            ArrayList temp = new ArrayList<>(vitalFragment.returnVitalData());
            if (!Utils.isTablet(ctx)) {
                // Phones embed the manage fragment with a null tag. Its listener marks the vitals
                // tab for a rebuild on the next visit.
                ManageVitalsFragment fragment = ManageVitalsFragment.newInstance(temp);
                fragment.setListener(vitalUpdateListener);
                callSelectedVital(btnManageVitals, btnManageVitalsTv, fragment, null);
            } else {
                if (vitalFragment != null) {
                    // Tablets launch the manage activity with the copied list as the
                    // vitalGetResponse extra. Its elements must be Serializable to travel in the
                    // intent.
                    Intent intent = new Intent(ctx, ManageVitalsActivity.class);

                    intent.putExtra("vitalGetResponse", temp);
                    startActivityForResult(intent, RC_MANAGE_VITALS);

                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for RC_MANAGE_VITALS. The existing vitals fragment refreshes
        // in place; if there is none, the vitals tab is built again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_MANAGE_VITALS) {
                if (vitalFragment != null) {
                    vitalFragment.refreshVitals();
                } else {
                    callVitalTab();
                }
            }
        }
    }

    /**
     * Highlights one tab by setting its label and its icon to blue_icon.
     */
    private void selectedButton(ImageView btn, TextView btnTv) {
        btnTv.setTextColor(Utils.getColor(ctx, R.color.blue_icon));
        changeTabColor(btn, true);
    }

    /**
     * Resets all five labels and icons to black_99 and then highlights the given pair, so exactly
     * one tab stays highlighted.
     */
    private void unSelectedButton(ImageView btn, TextView btnTv) {
        setDefaultTextColor(btnVitalTv);
        setDefaultTextColor(btnManageVitalsTv);
        setDefaultTextColor(btnManageDevicesTv);
        setDefaultTextColor(btnGraphsTv);
        setDefaultTextColor(btnVitalGuidanceTv);

        changeTabColor(btnVitals, false);
        changeTabColor(btnManageVitals, false);
        changeTabColor(btnManageDevices, false);
        changeTabColor(btnGraphs, false);
        changeTabColor(btnVitalGuidance, false);
        selectedButton(btn, btnTv);
    }

    private void setDefaultTextColor(TextView tv) {
        tv.setTextColor(Utils.getColor(ctx, R.color.black_99));
    }

    private void changeTabColor(ImageView imageView, boolean selected) {
        // SRC_ATOP tints only the icon's opaque pixels with the chosen color, so the icon keeps
        // its shape.
        int color = (selected ? R.color.blue_icon : R.color.black_99);
        imageView.setColorFilter(ctx.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private void callSelectedVital(ImageView btn, TextView btnTv, Fragment fragment, String fragmentTag) {
        // Every embedded tab goes through here, so the highlight change and the fragment swap in
        // vital_module_frag always happen together.
        unSelectedButton(btn, btnTv);
        FragmentUtils.replaceChildFragment(this, fragment, R.id.vital_module_frag, fragmentTag);
    }

    private void sendBroadcast(Context ctx, String message, String graphType){
        Utils.navigationGraphBroadcast(ctx, message, graphType);
    }

    private void applyVitalLock(){
        // The lock preference is read each time the view is built, so a change shows on the next
        // build. GONE also removes the row's space.
        if(UserPreference.getUserData(ctx).isLockVitals()){
            manageVitalsLayout.setVisibility(View.GONE);
        }else{
            manageVitalsLayout.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Any non-null peripheral_type selects the OCR path, whatever its value. Otherwise the
           // peripheral extra is read as a Bluetooth peripheral.
           if (intent.getStringExtra("peripheral_type") != null){
               final OCRPeripheral ocrPeripheral = (OCRPeripheral) intent.getSerializableExtra("peripheral");
               final Record record = (Record) intent.getSerializableExtra("record");
               // The image arrives as a byte array extra alongside the serialized record and
               // peripheral.
               final byte[] imageData = intent.getByteArrayExtra("image");
               callVitalTabWithOCRPeriphal(ocrPeripheral, record, imageData);
            } else{
               final BluetoothPeripheral bluetoothPeripheral = (BluetoothPeripheral) intent.getSerializableExtra("peripheral");
               callVitalTabWithPeriphal(bluetoothPeripheral);
           }
        }
    };

}
