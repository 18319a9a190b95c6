/*
 * Shows the user's vital-sign readings in a grid and sends new readings to the server. Loading
 * runs from initView to callVitalsLookup. vitalCallback then fills vitalDataHashMap and starts
 * callVitalsWebService. vitalsCallback marks the returned vitals active and copies their latest
 * values in, and setVitalAdapter builds the grid. New readings come from manual entry in the
 * adapter, passive Bluetooth scans, OCR photos, peripheral JSON batches and socket broadcasts.
 * They are converted to server units and posted through postVitalsData, whose callbacks either
 * reload the values or open the guidance screen. The valueTemp, unitTemp, vitalTemp and vitalDate
 * fields hold the arguments of the latest post so those callbacks know which vital was sent.
 */
package com.selbevan.vitals.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalLookupContainer;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.VitalReadGoogleFitData;
import com.selbevan.vitals.adapter.DynamicVitalsAdapter;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.fragment.BluetoothReadFragment;
import com.selbevan.vitals.validic.fragment.VitalSnapConfirmFragment;
import com.selbevan.vitals.validic.model.PeripheralModel;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;
import com.selbevan.vitals.vitalInterface.GoogleFitCallback;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.BluetoothPeripheralController;
import com.validic.mobile.ble.PassiveBluetoothManager;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.record.Record;
import com.validic.mobile.record.Unit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicVitalFragment extends Fragment implements DynamicVitalInterface, GoogleFitCallback, PeripheralDataListener {

    /**
     * Request code for the Bluetooth and location permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_BLE_PERMISSIONS = 1;
    /**
     * Vital names double as keys of vitalDataHashMap and as the "vital" value read from and posted
     * to the server. Map lookups with them are exact, while comparisons against incoming names
     * mostly ignore case.
     */
    public static final String TAG_ACTIVITY = "Activity";
    public static final String TAG_ACTIVITY_LEVEL = "Movement";
    public static final String TAG_BLOODPRESSURE = "BloodPressure";
    public static final String TAG_BLOOD_SUGAR = "BloodSugar";
    /**
     * The server returns blood pressure as two separate entries with this name and the systolic
     * name; setVitalDataModel merges them into the single TAG_BLOODPRESSURE model.
     */
    public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";
    public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
    public static final String TAG_HEARTRATE = "HeartRate";
    public static final String TAG_OXYGEN = "Oxygen";
    public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_WEIGHT = "Weight";
    protected static final String TAG = DynamicVitalFragment.class.getName();
    /**
     * Request code for the system enable-Bluetooth screen, matched in onActivityResult before
     * passive scanning starts.
     */
    private final int REQUEST_ENABLE_BT = 1;
    public RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;
    /**
     * Set to this fragment in initView and passed to VitalReadGoogleFitData as its callback.
     */
    private GoogleFitCallback listner;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Becomes true once server data has been applied to the map; returnVitalData returns null
     * until then, and refreshVitals clears it before reloading.
     */
    private boolean isManageVitalDataReady = false;
    /**
     * Guidance entries collected from post responses; vitalPostCallback opens the guidance screen
     * when the list is non-empty and then swaps in a new empty list for the next post.
     */
    private ArrayList<Guidance> guidanceList = new ArrayList<Guidance>();
    /**
     * Kept so that a later discovery or the dialog's OK button can close the passive-scan failure
     * dialog.
     */
    private AlertDialog failDialog;
    /**
     * Cleared when a peripheral is discovered and set again when that peripheral's reading
     * succeeds or fails.
     */
    private boolean isDialogShowAgain = true;
    /**
     * Handed to the passive Bluetooth manager through ValidicUtils.callPassiveBluetooth; discovery
     * opens the reading dialog, success fills it, failure closes it and shows the error.
     */
    private final PassiveBluetoothManager.BluetoothListener BACKGROUND_BLE_LISTENER = new PassiveBluetoothManager.BluetoothListener() {

        @Override
        public void onSuccess(BluetoothPeripheral bluetoothPeripheral, List<Record> records) {
            // The records go to the reading dialog fragment that showDialog created when the
            // peripheral was discovered.
            isDialogShowAgain = true;
            LogUtils.LOGD("gaurav", "passsive bluetooth Success called");
            if (bluetoothReadFragment != null) {
                bluetoothReadFragment.setRecordList(records);
            }
        }

        @Override
        public void onFail(BluetoothPeripheral bluetoothPeripheral, final BluetoothPeripheralController.BluetoothError bluetoothError) {
            LogUtils.LOGD("gaurav", "passsive bluetooth failed called");
            isDialogShowAgain = true;
            // Closes an open reading dialog first so the error dialog is not shown underneath it.
            if (bluetoothReadFragment != null && bluetoothReadFragment.isDialogVisible()) {
                bluetoothReadFragment.dismiss();
            }
            // getActivity is null once the fragment is detached, so no dialog is shown then;
            // runOnUiThread puts the dialog creation on the main thread whichever thread calls
            // onFail.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not cancelable, so the dialog only closes through the OK button, which
                        // runs DIALOG_CANCEL.
                        failDialog = new AlertDialog.Builder(context).setMessage(bluetoothError.getMessage()).setPositiveButton(R.string.ok, DIALOG_CANCEL).setCancelable(false).show();
                    }
                });
            }
        }

        @Override
        public void onPeripheralDiscovered(BluetoothPeripheral bluetoothPeripheral) {
            LogUtils.LOGD("gaurav", "passsive bluetooth discovered called");
            isDialogShowAgain = false;
            // The background variant of showDialog opens nothing unless this fragment is visible
            // and no reading dialog is already showing.
            showDialog(bluetoothPeripheral, true);
            // Removes an earlier failure dialog so it does not cover the new reading.
            if (failDialog != null) {
                failDialog.dismiss();
            }
        }

        @Override
        public void onBackgroundScanStart(Set<BluetoothPeripheral> bluetoothPeripherals) {
            LogUtils.LOGD("gaurav", "passsive bluetooth background scan called");
        }

        @Override
        public void onBackgroundScanStop() {
            LogUtils.LOGD("gaurav", "passsive bluetooth background  scan stop called");
        }
    };
    /**
     * Handler for the failure dialog's OK button; it closes the dialog stored in failDialog.
     */
    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (failDialog != null) {
                failDialog.dismiss();
            }
        }
    };
    private final DialogInterface.OnClickListener DIALOG_TRY_AGAIN = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (failDialog != null) {
                failDialog.dismiss();
            }
        }
    };
    /**
     * Pull-to-refresh reloads both the vital definitions and their values; the swipe spinner is
     * turned off at once because progressBarLayout shows the loading state instead.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            callVitalsLookup();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * Receives the vital definitions from VitalLookupContainer, replaces the whole map with them
     * and then fetches the latest values without clearing the cache.
     */
    private final VitalLookupContainer.VitalCallback vitalCallback = new VitalLookupContainer.VitalCallback() {
        @Override
        public void vitalLinkedMap(LinkedHashMap<String, VitalsDataModel> vitalModels) {
            vitalDataHashMap = vitalModels;
            callVitalsWebService(false);
        }

    };
    /**
     * Handles the response that lists the latest value of each vital.
     */
    private final WebServiceV2.WebServiceCallback vitalsCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // A response that arrives after the fragment is detached is dropped, because the views
            // and context it would use are gone.
            if (!isAdded()) {
                return;
            }
            vitalJsonObject = response;
            // Every vital is marked inactive first, so only vitals present in this response become
            // active and appear in the grid.
            resetData();
            // A failure while filling the models is caught here so the progress bar is still
            // hidden and setVitalData still runs.
            try {
                setVitalDataModel(response.optJSONArray("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideProgressBarLayout();
            setVitalData(response);

        }
    };
    /**
     * Handles the response to a single posted reading, or to the last reading of a peripheral
     * batch, and shows any guidance the server returned.
     */
    private final WebServiceV2.WebServiceCallback vitalPostCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBarLayout();
            try {
                if (response != null) {
                    if (response.getInt("success") == 1) {
                        JSONArray msg = response.optJSONArray("message");
                        if (msg != null) {
                            Gson gson = new Gson();
                            // Guidance is parsed only when the first message element is a JSON
                            // object; addTitle labels the entries with the title of vitalTemp, the
                            // vital of the latest post.
                            JSONObject jsonObjectTemp = msg.optJSONObject(0);
                            if (jsonObjectTemp != null) {
                                Type type = new TypeToken<List<Guidance>>() {
                                }.getType();
                                ArrayList<Guidance> temp = gson.fromJson(msg.toString(), type);
                                if (temp != null) {
                                    // Entries are appended rather than assigned, so guidance
                                    // stored by validicPostCallback for earlier items of a batch
                                    // is shown together with this one.
                                    guidanceList.addAll(addTitle(vitalTemp, temp));
                                }
                            }
                        }
                        if (guidanceList.size() > 0) {
                            callVitalGuidanceActivity(guidanceList);
                            guidanceList = new ArrayList<Guidance>();
                        }
                        // The grid is redrawn from the models already in memory; no reload from
                        // the server happens on this path.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };
    /**
     * The peripheral batch being posted, parsed in updatePeripheralVitalData; indexOfArray is the
     * position of the item currently posted, and both are reset when the last item goes out.
     */
    JSONArray validicJsonArray = new JSONArray();
    int indexOfArray = 0;
    /**
     * Read from AppSharedPref in initView; "standard" selects pounds and Fahrenheit for display
     * and entry, and any other value keeps kilograms and Celsius.
     */
    private String metricUnit = null;
    private LinearLayout progressBarLayout;
    private RecyclerView recyclerView;
    private TextView noDataAvailable;
    /**
     * Vital models keyed by vital name, in the order the lookup returned them; set to null in
     * onDestroy.
     */
    private LinkedHashMap<String, VitalsDataModel> vitalDataHashMap;
    private Context context;
    private DynamicVitalsAdapter adapter;
    private JSONObject vitalJsonObject = null;
    /**
     * Peripheral chosen through setBluetoothPeripheral; replaced by each call to it.
     */
    private BluetoothPeripheral peripheral;
    /**
     * valueTemp, unitTemp, vitalTemp and vitalDate copy the latest postVitalsData arguments for
     * the callbacks to read; a second post started before the first response arrives overwrites
     * them.
     */
    private String valueTemp;
    private String unitTemp;
    private String vitalTemp;
    private String vitalDate;
    private String vitalHeader;
    /**
     * Oxygen value held from updateHeartRatOxygenValue until the heart-rate post succeeds and
     * heartRateCallback posts it.
     */
    private String oxygen = "";
    /**
     * Second step of the heart-rate and oxygen pair: only after heart rate is saved is oxygen
     * posted in "%", and its result reloads the vitals through vitalRecordUpdateListener.
     */
    private final WebServiceV2.WebServiceCallback heartRateCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                postVitalsData(TAG_OXYGEN, oxygen, "%", null,
                        vitalRecordUpdateListener);
            } else {
                hideProgressBarLayout();
                Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_,
                        Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * After a device reading is saved, the values are fetched again from the server rather than
     * updated locally.
     */
    private final WebServiceV2.WebServiceCallback vitalRecordUpdateListener = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                callVitalsWebService(false);
            } else {
                hideProgressBarLayout();
                Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Starts as an empty fragment so isDialogVisible can be asked before the first reading;
     * showDialog replaces it with a configured instance.
     */
    private BluetoothReadFragment bluetoothReadFragment = new BluetoothReadFragment();
    /**
     * Handles every batch item except the last. On success it copies the posted value into the
     * grid, keeps the item's guidance and posts the next item. On failure it stops, leaving later
     * items unposted.
     */
    private final WebServiceV2.WebServiceCallback validicPostCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {

                    if (response.getInt("success") == 1) {
                        JSONArray msg = response.optJSONArray("message");
                        updateAdapter();
                        if (msg != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Guidance>>() {
                            }.getType();
                            ArrayList<Guidance> temp = gson.fromJson(msg.toString(), type);
                            if (temp != null) {
                                // Each intermediate response replaces guidanceList, so only the
                                // most recent item's guidance remains for vitalPostCallback to add
                                // to.
                                guidanceList = new ArrayList<Guidance>();
                                guidanceList = addTitle(vitalTemp, temp);
                            }

                        }
                        // Moves to the next item; postVitalFromValidic sends the last one with
                        // vitalPostCallback, which ends the chain.
                        indexOfArray = indexOfArray + 1;
                        postVitalFromValidic(indexOfArray);
                    } else {
                        hideProgressBarLayout();
                        Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_,
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };
    /**
     * Reloads the vital definitions and values when the response reports success.
     */
    private final WebServiceV2.WebServiceCallback peripharalPostCallback = response -> {
        if (response.optInt("success") == 1) {
            callVitalsLookup();
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static map on VitalLookupContainer is cleared and the local map starts empty, so
        // initView always runs a fresh lookup on first creation.
        super.onCreate(savedInstanceState);
        vitalJsonObject = new JSONObject();
        peripheral = new BluetoothPeripheral();
        vitalDataHashMap = new LinkedHashMap<String, VitalsDataModel>();
        VitalLookupContainer.vitalDataHashMap = new LinkedHashMap<String, VitalsDataModel>();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because it sets context and listner, which the permission check and
        // receiver registration use.
        View view = inflater.inflate(R.layout.dynamic_vitals_fragments, container, false);
        initView(view);

        requestBLEPermissions();

        // Register local broadcast listener to get the broadcast from socket
        // server.
        registerSocketBraodcastListener();
        // The receiver registered just above is unregistered in onDestroyView.
        return view;
    }

    @Override
    public void onPause() {
        LogUtils.LOGD("gaurav", "on Pause Called");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.LOGD("gaurav", "on Resume Called");
    }

    /**
     * From API 23 on, the three permissions are checked at runtime; if any one is missing, all
     * three are requested and the Bluetooth check waits for onRequestPermissionsResult. Older
     * versions grant them at install, so the check runs at once.
     */
    private void requestBLEPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_BLE_PERMISSIONS);
            } else {
                vallidicBluetoothEnabled();
            }
        } else {
            vallidicBluetoothEnabled();
        }
    }

    /**
     * If the adapter is off, the user is asked to turn it on through the system screen and
     * scanning waits for onActivityResult; if it is already on, passive scanning starts now.
     */
    private void vallidicBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        // A device with no Bluetooth adapter skips passive scanning. Passive scanning starts
        // only after onActivityResult reports RESULT_OK.
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            callPassiveBluetooth();
        }
    }

    /**
     * The Bluetooth check continues when all three permissions are granted, or when fewer than
     * three results come back, as with an interrupted request. If any one is denied, passive
     * scanning is not started for this view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BLE_PERMISSIONS:
                if (grantResults.length < 3 || (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    vallidicBluetoothEnabled();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning starts only when the user accepted the enable-Bluetooth request; a cancel
        // leaves it off.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            callPassiveBluetooth();
        }
    }

    /**
     * Registers BACKGROUND_BLE_LISTENER so passive scans report discoveries and readings to this
     * fragment.
     */
    private void callPassiveBluetooth() {
        ValidicUtils.callPassiveBluetooth(BACKGROUND_BLE_LISTENER);
    }

    /**
     * Looks up the views and reads metricUnit. An empty map, as after onCreate, starts a full
     * lookup. A filled map, as when the view is recreated, rebuilds the grid from memory without a
     * request.
     */
    private void initView(View view) {
        context = getActivity();
        listner = this;
        recyclerView = view.findViewById(R.id.grid_view);
        progressBarLayout = view.findViewById(R.id.common_layout);
        mSwipeRefreshLayout = view.findViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        metricUnit = AppSharedPref.getUnitMeasurement(context);
        if (vitalDataHashMap.isEmpty()) {
            callVitalsLookup();
        } else if (vitalDataHashMap.size() > 0) {
            setVitalAdapter();
        } else {
            showProgressBarLayout();
            callVitalsWebService(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vitalDataHashMap = null;
    }

    /**
     * The web service instance is destroyed and created again for each request; isClearCache is
     * passed through, false for ordinary loads and true from refreshVitals.
     */
    private void callVitalsWebService(boolean isClearCache) {
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalsData(isClearCache, vitalsCallback);
    }

    /**
     * Shows the progress layout and loads the vital definitions; the result arrives in
     * vitalCallback, which then fetches the values.
     */
    private void callVitalsLookup() {
        showProgressBarLayout();
        VitalLookupContainer container = new VitalLookupContainer();
        container.getVitalLookUp(context, vitalCallback);
    }

    /**
     * Success 1 with a non-empty message fills the models and builds the grid. Any other success
     * value or an empty message shows the "no data" text and an empty grid. A missing success key
     * throws JSONException, which is caught and leaves the grid as it was.
     */
    private void setVitalData(JSONObject response) {
        try {
            if (response != null) {
                if (response.getInt("success") == 1 && response.has("message")
                        && response.getJSONArray("message").length() != 0) {
                    JSONArray msg = response.optJSONArray("message");
                    if (msg != null) {
                        noDataAvailable.setVisibility(View.GONE);
                        setVitalDataModel(msg);
                    } else {
                        noDataAvailable.setVisibility(View.VISIBLE);
                    }
                    setVitalAdapter();
                } else {
                    noDataAvailable.setVisibility(View.VISIBLE);
                    setGridView(new ArrayList<VitalsDataModel>());
                }
            } else {
                Toast.makeText(context, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the reading-merge option is on, VitalReadGoogleFitData receives the map and
     * getUpdatedVitalHashMap builds the grid later; otherwise the device-capable vitals are
     * flagged and the grid is built now.
     */
    private void setVitalAdapter() {
        if (vitalDataHashMap != null) {
            ArrayList<VitalsDataModel> vitalArr = new ArrayList<VitalsDataModel>(
                    vitalDataHashMap.values());
            isManageVitalDataReady = true;
            if (AppSharedPref.isGoogleFitSelected(context)) {
                new VitalReadGoogleFitData(context, listner, vitalDataHashMap, getActivity());
            } else {
                markRecordsAvailable();
                setGridView(vitalArr);
            }
        }
    }

    /**
     * Copies each server entry into the model with the same vital name; names missing from the map
     * are skipped. Example: systolic 120 at index 3, then diastolic 80 at index 4, gives
     * BloodPressure the value "120/80", sort 4, and the date and id of the diastolic entry.
     */
    private void setVitalDataModel(JSONArray sortedArray) {
        VitalsDataModel dataModel;
        String systolic = null;
        String diastolic = null;
        isManageVitalDataReady = true;
        for (int i = 0; i < sortedArray.length(); i++) {
            JSONObject temp = sortedArray.optJSONObject(i);

            // Entries without a "vital" key are ignored.
            if (temp != null && temp.has("vital")) {
                String vital = temp.optString("vital");
                if (vital.equalsIgnoreCase(TAG_BP_DISTOLIC)
                        || vital.equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                    if (vital.equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                        systolic = temp.optString("value");
                    } else {
                        diastolic = temp.optString("value");
                    }
                    // Systolic and diastolic are shown together as one blood pressure value
                    if (systolic != null && diastolic != null && vitalDataHashMap.containsKey(TAG_BLOODPRESSURE)) {
                        dataModel = vitalDataHashMap.get(TAG_BLOODPRESSURE);
                        dataModel.setVital(TAG_BLOODPRESSURE);
                        dataModel.setDate(temp.optString("date"));
                        // The text "null" for systolic clears the whole blood-pressure value
                        // instead of showing "null/80".
                        if (systolic != null && systolic.equalsIgnoreCase("null")) {
                            dataModel.setValue(null);
                        } else {
                            dataModel
                                    .setValue(systolic + "/" + diastolic);
                        }
                        dataModel.setId(temp.optString("id"));
                        dataModel.setMandatory(temp.optBoolean("mandatory"));
                        dataModel.setRawDate(temp.optString("date"));
                        dataModel.setActive(true);
                        dataModel.setSort(i);
                    }
                } else {
                    if (vitalDataHashMap.containsKey(vital)) {
                        dataModel = vitalDataHashMap.get(vital);
                        dataModel.setVital(vital);
                        dataModel.setDate(temp.optString("date"));
                        dataModel.setValue(temp.optString("value"));
                        dataModel.setId(temp.optString("id"));
                        dataModel.setMandatory(temp.optBoolean("mandatory"));
                        dataModel.setRawDate(temp.optString("date"));
                        // Server values are stored in kilograms, Celsius and mg/dL; this converts
                        // weight, temperature and blood sugar into the user's display units.
                        dataModel = converUnitMeasureMent(dataModel, metricUnit);
                        // The server array position becomes the display order used by
                        // selectActiveVitals.
                        dataModel.setSort(i);
                        dataModel.setActive(true);
                    }
                }
            }
        }
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    private Bitmap convertByteArrayToBitmap(byte[] imageBytes) {
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * The column count comes from an integer resource so it can differ by screen size; a new
     * adapter is built on each call, with this fragment receiving its actions.
     */
    private void setGridView(List<VitalsDataModel> vitalArr) {

        int vitalColumns = context.getResources().getInteger(R.integer.vital_columns);
        recyclerView.setLayoutManager(new GridLayoutManager(context, vitalColumns));
        adapter = new DynamicVitalsAdapter(context, selectActiveVitals(vitalArr), this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Keeps only active models and orders them by their sort value, the server array position, in
     * ascending order; the subtraction comparator stays within int range for list indices.
     */
    private List<VitalsDataModel> selectActiveVitals(List<VitalsDataModel> vitalArr) {
        List<VitalsDataModel> vitalModelsList = new ArrayList<VitalsDataModel>();

        for (int i = 0; i < vitalArr.size(); i++) {
            if (vitalArr.get(i).isActive()) {
                vitalModelsList.add(vitalArr.get(i));
            }
        }
        Collections.sort(vitalModelsList, new Comparator<VitalsDataModel>() {
            @Override
            public int compare(VitalsDataModel lhs, VitalsDataModel rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        return vitalModelsList;

    }

    /**
     * Names of the active vitals in map order; passed to the reading dialogs, which receive this
     * list.
     */
    private List<String> getActiveVitalsList() {
        List<String> activeVitals = new ArrayList<String>();
        ArrayList<VitalsDataModel> vitalModelsList = new ArrayList<VitalsDataModel>(vitalDataHashMap.values());
        for (VitalsDataModel model : vitalModelsList) {
            if (model.isActive()) {
                activeVitals.add(model.getVital());
            }
        }
        return activeVitals;
    }

    private void showProgressBarLayout() {
        progressBarLayout.setVisibility(View.VISIBLE);

    }

    private void hideProgressBarLayout() {
        // INVISIBLE rather than GONE keeps the layout's space reserved.
        progressBarLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDestroyView() {
        unRegisterSocketBraodcastListener();
        VitalsWebservice2.destroy();
        disablePassive();
        super.onDestroyView();
    }

    /**
     * Manual entry from the grid: the keypad is closed, then the value is converted to server
     * units and posted.
     */
    @Override
    public void vitalCallback(String vital, String value, String unit) {
        Utils.hideKeypad(context);
        dataChangeForMeasurementUnit(vital, value, unit);
    }

    @Override
    public void vitalGraphCallback(String vital) {
        if (vital != null) {
            callGraphList(vital);
        }

    }

    /**
     * On tablets a broadcast asks the host screen to show the graph; on phones GraphListActivity
     * opens with the vital as graphName and "vital" as graphtype.
     */
    private void callGraphList(String vital) {

        if (Utils.isTablet(context)) {
            String vitalGraph = vital;
            sendBroadcast(context, vitalGraph, "vital");
        } else {
            Intent intent = new Intent(context, GraphListActivity.class);
            intent.putExtra("graphName", vital);
            intent.putExtra("graphtype", "vital");
            startActivity(intent);
        }

    }

    private void sendBroadcast(Context context2, String vitalGraph, String vital) {
        Utils.navigationGraphBroadcast(context2, vitalGraph, vital);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void remeasureVitals(String vital) {
        // Matching ignores case. A vital not listed here does nothing. These are the same six
        // vitals markRecordsAvailable marks.
        if (vital.equalsIgnoreCase(TAG_BLOODPRESSURE)) {
            getPeripheralData(PeripheralType.BLOOD_PRESSURE_MONITOR);
        } else if (vital.equalsIgnoreCase(TAG_WEIGHT)) {
            getPeripheralData(PeripheralType.WEIGHT_SCALE);
        } else if (vital.equalsIgnoreCase(TAG_OXYGEN)) {
            getPeripheralData(PeripheralType.PULSE_OXIMETER);
        } else if (vital.equalsIgnoreCase(TAG_HEARTRATE)) {
            getPeripheralData(PeripheralType.HEART_RATE_MONITOR);
        } else if (vital.equalsIgnoreCase(TAG_TEMPERATURE)) {
            getPeripheralData(PeripheralType.THERMOMETER);
        } else if (vital.equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
            getPeripheralData(PeripheralType.GLUCOSE_METER);
        }

    }

    /**
     * Exactly one past peripheral is used directly: an OCR one opens the photo instructions, and
     * any other is sent as a local "validic_listener" broadcast. With none or several,
     * SelectedPeripheralActivity lets the user choose; a null model leaves both lists empty.
     */
    @SuppressLint("MissingPermission")
    private void getPeripheralData(PeripheralType peripheralType) {
        PeripheralModel peripheralModel = ValidicUtils.getPeripheralModel(context, peripheralType);
        ArrayList<Peripheral> passivePeripheralList = new ArrayList<Peripheral>();
        ArrayList<Peripheral> activePeripheralList = new ArrayList<Peripheral>();
        if (peripheralModel != null) {
            passivePeripheralList = peripheralModel.getFilteredPastPeripheralList();
            activePeripheralList = peripheralModel.getFilteredPeripheralList();
        }

        if (passivePeripheralList.size() == 1) {
            if (passivePeripheralList.get(0).getConnectionType() == Peripheral.ConnectionType.OCR) {
                Intent ocrIntent = new Intent(context, VitalSnapInstructionsActivity.class);
                ocrIntent.putExtra("peripheral", passivePeripheralList.get(0));
                ocrIntent.putExtra("fromGuidedDashboard", false);
                startActivity(ocrIntent);
            } else {
                Intent intent1 = new Intent("validic_listener");
                intent1.putExtra("peripheral", passivePeripheralList.get(0)); // add Validic Peripheral
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            }

        } else {
            Intent intent = new Intent(context, SelectedPeripheralActivity.class);
            intent.putExtra("past_peripheral_list", passivePeripheralList);
            intent.putExtra("peripheral_list", activePeripheralList);
            intent.putExtra("peripheral_type", peripheralType);
            startActivity(intent);
        }
    }

    /**
     * The arguments are stored before the value is checked, so a blank value still overwrites the
     * stored fields while only a toast is shown and nothing is posted. A null date is passed
     * through unchanged.
     */
    private void postVitalsData(String vital, String value, String unit, String date, WebServiceV2.WebServiceCallback webServiceCallback) {
        valueTemp = value;
        unitTemp = unit;
        vitalTemp = vital;
        vitalDate = date;
        if (value != null && !value.trim().isEmpty()) {
            showProgressBarLayout();
            VitalsWebservice2.destroy();
            VitalsWebservice2.getInstance(context).postVitalsData(false, webServiceCallback, vital, value,
                    unit, date);
        } else {
            Toast.makeText(context, getString(R.string.please_enter_valid_value),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the latest posted value and unit into the model for vitalTemp and pushes it to the
     * adapter; the map must contain vitalTemp. Without a posted date the current date in server
     * format is shown.
     */
    private void updateAdapter() {
        VitalsDataModel dataModel = vitalDataHashMap.get(vitalTemp);
        dataModel.setValue(valueTemp);
        dataModel.setUnit(unitTemp);
        vitalHeader = dataModel.getTitle();
        if (vitalDate == null) {
            dataModel.setDate(convertDate());
        } else {
            dataModel.setDate(vitalDate);
        }

        updateVitalFromSocket(dataModel);
    }

    /**
     * Flags the six vitals that can be measured with a device, the same set remeasureVitals
     * handles, so the grid can offer a device reading for them.
     */
    private void markRecordsAvailable() {
        if (vitalDataHashMap.containsKey(TAG_WEIGHT)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_WEIGHT);
            dataModel.setRecordAvailable(true);
        }
        if (vitalDataHashMap.containsKey(TAG_HEARTRATE)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_HEARTRATE);
            dataModel.setRecordAvailable(true);
        }
        if (vitalDataHashMap.containsKey(TAG_OXYGEN)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_OXYGEN);
            dataModel.setRecordAvailable(true);
        }
        if (vitalDataHashMap.containsKey(TAG_BLOODPRESSURE)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_BLOODPRESSURE);
            dataModel.setRecordAvailable(true);
        }
        if (vitalDataHashMap.containsKey(TAG_BLOOD_SUGAR)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_BLOOD_SUGAR);
            dataModel.setRecordAvailable(true);
        }
        if (vitalDataHashMap.containsKey(TAG_TEMPERATURE)) {
            VitalsDataModel dataModel = vitalDataHashMap.get(TAG_TEMPERATURE);
            dataModel.setRecordAvailable(true);
        }
    }

    /**
     * The lowercase name still matches TAG_WEIGHT in dataChangeForMeasurementUnit. With "standard"
     * units the value is treated as pounds and converted to kilograms, and it is posted with unit
     * "KG" in both cases.
     */
    public void updateWightValue(String weight) {
        dataChangeForMeasurementUnit("weight", weight, "kg");
    }

    public void updateBPValue(String bpValue) {
        // Only values with a slash, such as "120/80", are posted; anything else is ignored without
        // a message.
        if (bpValue.contains("/")) {
            postVitalsData(TAG_BLOODPRESSURE, bpValue, "mmHg", null,
                    vitalRecordUpdateListener);
        }

    }

    /**
     * Heart rate is posted first; the oxygen value waits in the oxygen field until
     * heartRateCallback sees success.
     */
    public void updateHeartRatOxygenValue(String heartRate, String oxygen2) {
        oxygen = oxygen2;
        postVitalsData(TAG_HEARTRATE, heartRate, "bpm", null,
                heartRateCallback);
    }

    /**
     * Converts a metric server value for display. "standard" turns kilograms into pounds and
     * Celsius into Fahrenheit, while metric values are only rounded by convertToSingleFraction.
     * Blood sugar follows the user's glucose unit rather than metricUnit. Each branch also saves
     * the chosen unit in UserData.
     */
    private VitalsDataModel converUnitMeasureMent(VitalsDataModel data, String metricUnit) {
        String value = data.getValue();
        String vital = data.getVital();

        if (vital != null && vital.equalsIgnoreCase(TAG_WEIGHT)) {

            if (metricUnit.equalsIgnoreCase("standard")) {
                if (isNotNullOrEmpty(value)) {
                    data
                            .setValue("" + Utils.convertToSingleFraction(Double
                                    .parseDouble("" + Utils.convertKgtoLB(Double.parseDouble(value)))));
                }
                data.setUnit(this.getResources().getString(R.string.vital_weight_standard_unit));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds);
            } else {

                if (isNotNullOrEmpty(value)) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(value)));
                }
                data.setUnit(this.getResources().getString(R.string.vital_weight_matric_unit));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Kilograms);
            }
        } else if (vital != null
                && (vital.equalsIgnoreCase(TAG_TEMPERATURE) || vital
                .equalsIgnoreCase(TAG_SKIN_TEMPERATURE))) {
            // In the standard branch the Fahrenheit result is not passed through
            // convertToSingleFraction, unlike the other branches.
            if (metricUnit.equalsIgnoreCase("standard")) {
                data.setUnit(this.getResources().getString(R.string.vital_temp_statndard_unit));
                if (isNotNullOrEmpty(value)) {
                    data.setValue("" + Utils.convertCelicusToFahrenheit(Double.parseDouble(value)));
                }
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit);
            } else {
                if (isNotNullOrEmpty(value)) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(value)));
                }
                data.setUnit(this.getResources().getString(R.string.vital_temp_matric_unit));
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Celsius);
            }

        } else if (vital != null && vital.equalsIgnoreCase(TAG_BLOOD_SUGAR)) {

            // The display unit for blood sugar is read from the stored user data on every call.
            String glucoseUnit = UserPreference.getUserData(getActivity()).getGlucoseUnit();

            if (glucoseUnit.equalsIgnoreCase("mg/dL")) {
                // The text "null" is skipped in both the mg/dL and mmol/L branches.
                if (isNotNullOrEmpty(value) && !value.equalsIgnoreCase("null")) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(value)));
                }
                data.setUnit("mg/dL");
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MGDL);
            } else {
                data.setUnit("mmol/L");
                if (isNotNullOrEmpty(value) && !value.equalsIgnoreCase("null")) {
                    data.setValue("" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(value)));
                }
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MMOLL);
            }
        }

        return data;
    }

    /**
     * Whitespace-only strings count as not empty here.
     */
    private boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * The guidance list is sent to VitalGuidanceActivity as the "data" extra.
     */
    private void callVitalGuidanceActivity(ArrayList<Guidance> templist) {
        Intent i = new Intent();
        i.putExtra("data", templist);
        i.setClass(context, VitalGuidanceActivity.class);
        startActivity(i);
    }

    /**
     * Converts entered values back to server units before posting. A blank vital name posts
     * nothing. Example: with mmol/L selected, "5.5" is converted by convertMilliMolesToMiliGram,
     * and blood sugar is always sent with the unit "mg/dl" in lowercase.
     */
    private void dataChangeForMeasurementUnit(String vital, String value, String unit) {
        String tempUnit;
        if (!vital.trim().isEmpty()) {
            if (vital.equalsIgnoreCase(TAG_BLOOD_SUGAR)) {

                String glucoseUnit = UserPreference.getUserData(context).getGlucoseUnit();

                // Blood sugar is always posted in mg/dL
                if (glucoseUnit.equalsIgnoreCase("mmol/L")) {
                    value = "" + Utils.convertMilliMolesToMiliGram(Double.parseDouble(value));
                }
                tempUnit = "mg/dL";
                postVitalsData(vital, value, tempUnit.equalsIgnoreCase("mg/dL") ? "mg/dL".toLowerCase() : "mg/dL", null,
                        vitalPostCallback);
            } else {
                // With "standard" units, weight entered in pounds is converted to kilograms and
                // temperature in Fahrenheit to Celsius; other vitals keep the unit they came with.
                if (metricUnit.equalsIgnoreCase("standard")) {
                    if (vital.equalsIgnoreCase(TAG_WEIGHT)) {
                        value = "" + Utils.convertLBtoKG(Double.parseDouble(value.trim()));
                        tempUnit = "KG";
                        postVitalsData(vital, value, tempUnit, null, vitalPostCallback);
                    } else if (vital.equalsIgnoreCase(TAG_TEMPERATURE) || vital.equalsIgnoreCase(TAG_SKIN_TEMPERATURE)) {
                        value = "" + Utils.convertFahrenheitToCelicus(Double.parseDouble(value.trim()));
                        tempUnit = "C";
                        postVitalsData(vital, value, tempUnit, null, vitalPostCallback);
                    } else {
                        postVitalsData(vital, value, unit, null, vitalPostCallback);
                    }

                } else {
                    // With metric units only the unit label is normalised to "C" or "KG"; the
                    // value is posted as entered.
                    tempUnit = unit;
                    if ((vital.equalsIgnoreCase(TAG_TEMPERATURE) || vital.equalsIgnoreCase(TAG_SKIN_TEMPERATURE))) {
                        tempUnit = "C";
                    } else if (vital.equalsIgnoreCase(TAG_WEIGHT)) {
                        tempUnit = "KG";

                    }
                    postVitalsData(vital, value, tempUnit, null, vitalPostCallback);
                }

            }

        }

    }

    /**
     * A null map keeps the current one. In either case the device-capable vitals are flagged and
     * the grid is rebuilt from the map.
     */
    @Override
    public void getUpdatedVitalHashMap(LinkedHashMap<String, VitalsDataModel> vitalData) {
        if (vitalData != null) {
            this.vitalDataHashMap = vitalData;
        }
        ArrayList<VitalsDataModel> vitalArr = new ArrayList<VitalsDataModel>(
                vitalDataHashMap.values());
        markRecordsAvailable();
        setGridView(vitalArr);
    }

    /**
     * Today's date in the server's format, used when a posted reading has no date of its own.
     */
    private String convertDate() {
        return DateUtils.getCurrentDateInServerFormat();
    }

    @Override
    public void cancelPeripheralVital() {
    }

    /**
     * Opened for a peripheral the user picked; unlike the background variant it does not check
     * that this fragment is visible, but it still opens nothing while a reading dialog is already
     * showing.
     */
    @SuppressLint("MissingPermission")
    private void showDialog(BluetoothPeripheral bluetoothPeripheral) {
        if (!bluetoothReadFragment.isDialogVisible()) {
            bluetoothReadFragment = BluetoothReadFragment.newInstance(
                    bluetoothPeripheral, this, getActiveVitalsList());
            if (vitalDataHashMap != null)
                bluetoothReadFragment.setActiveVitalsList(getActiveVitalsList());
            bluetoothReadFragment.show(getFragmentManager(), "dialog");
        }
    }

    @SuppressLint("MissingPermission")
    private void showDialog(BluetoothPeripheral bluetoothPeripheral, boolean isBackground) {
        if (isFragmentVisible()) {
            if (!bluetoothReadFragment.isDialogVisible()) {
                bluetoothReadFragment = BluetoothReadFragment.newInstance(
                        bluetoothPeripheral, this, isBackground);
                if (vitalDataHashMap != null)
                    bluetoothReadFragment.setActiveVitalsList(getActiveVitalsList());
                bluetoothReadFragment.show(getFragmentManager(), "dialog");
            }

        }
    }

    /**
     * Shows the OCR result for confirmation, with the photo if it could be decoded, otherwise with
     * a null bitmap.
     */
    private void showOCRDialog(OCRPeripheral peripheral, Record record, Bitmap bytes) {
        VitalSnapConfirmFragment vitalSnapConfirmFragment = VitalSnapConfirmFragment.newInstance(
                peripheral, record, bytes, this);
        if (vitalDataHashMap != null)
            vitalSnapConfirmFragment.setActiveVitalsList(getActiveVitalsList());
        vitalSnapConfirmFragment.show(getFragmentManager(), "dialog");

    }

    /**
     * Takes a JSON array of readings with name, value, unit and date and posts them one at a time.
     * Example: with three items, items 0 and 1 go through validicPostCallback and item 2 through
     * vitalPostCallback. An empty string or an empty array posts nothing, and malformed JSON is
     * only logged.
     */
    @Override
    public void updatePeripheralVitalData(String data) {
        if (!data.isEmpty()) {
            showProgressBarLayout();
            try {
                validicJsonArray = new JSONArray(data);
                indexOfArray = 0;
                if (validicJsonArray.length() > 0) {
                    postVitalFromValidic(indexOfArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The local model is updated before posting, so the item's name must be a key of the map. On
     * the last item the batch state is reset before posting; a single-item batch goes straight to
     * vitalPostCallback, since position 0 equals maxlength 0.
     */
    private void postVitalFromValidic(int position) {
        JSONObject object = validicJsonArray.optJSONObject(position);
        int maxlength = validicJsonArray.length() - 1;
        VitalsDataModel dataModel = vitalDataHashMap.get(object.optString("name"));
        dataModel.setValue(object.optString("value"));
        dataModel.setDate(object.optString("date"));
        if (position == maxlength) {
            indexOfArray = 0;
            validicJsonArray = new JSONArray();
            postVitalsData(object.optString("name"), object.optString("value"), object.optString("unit"), object.optString("date"),
                    vitalPostCallback);
        } else {
            postVitalsData(object.optString("name"), object.optString("value"), object.optString("unit"), object.optString("date"),
                    validicPostCallback);
        }
    }

    /**
     * Gives every entry the display title of the posted vital and gives systolic and diastolic
     * entries their localised labels. For BloodPressure the entries are sorted by that label in
     * reverse alphabetical order, ignoring case.
     */
    private ArrayList<Guidance> addTitle(String vital, ArrayList<Guidance> templist) {
        ArrayList<Guidance> sortedList = new ArrayList<Guidance>();
        VitalLookupContainer container = new VitalLookupContainer();
        String tempTitle = container.getVitalTitle(vital);
        for (Guidance guidance : templist) {
            guidance.setTitle(tempTitle);
            if (guidance.getVital().equalsIgnoreCase(TAG_BP_SYSTOLIC)
                    || guidance.getVital().equalsIgnoreCase(TAG_BP_DISTOLIC)) {
                if (guidance.getVital().equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                    guidance.setVitalDisplyValue(getString(com.prinevio.ichframework.R.string.systolic));
                } else {
                    guidance.setVitalDisplyValue(getString(com.prinevio.ichframework.R.string.diastolic));
                }

            }
            sortedList.add(guidance);
        }
        if (vital.equalsIgnoreCase(TAG_BLOODPRESSURE)) {
            Collections.sort(sortedList, (lhs, rhs) -> rhs.getVitalDisplyValue()
                    .compareToIgnoreCase(lhs.getVitalDisplyValue()));
        }
        return sortedList;
    }

    /**
     * A non-null peripheral is stored and its reading dialog opened at once.
     */
    public void setBluetoothPeripheral(BluetoothPeripheral bluetoothPeripheral) {
        this.peripheral = bluetoothPeripheral;
        if (this.peripheral != null) {
            callBluetoohPeripheralDialog();
        }
    }

    public void setOCRPeripheral(OCRPeripheral ocrPeripheral, Record record, byte[] bytes) {
        if (ocrPeripheral != null) {
            callOCRPeripheralDialog(ocrPeripheral, record, bytes);
        }
    }

    /**
     * The bitmap stays null when no image bytes were given.
     */
    private void callOCRPeripheralDialog(OCRPeripheral ocrPeripheral, Record record, byte[] bytes) {
        Bitmap bitmap = (bytes != null) ? convertByteArrayToBitmap(bytes) : null;
        showOCRDialog(ocrPeripheral, record, bitmap);
    }

    /**
     * With an empty map the full lookup runs; otherwise readiness is cleared and only the values
     * are reloaded, this time clearing the cache.
     */
    public void refreshVitals() {
        if (vitalDataHashMap.isEmpty()) {
            callVitalsLookup();
        } else {
            isManageVitalDataReady = false;
            callVitalsWebService(true);
        }
    }

    /**
     * OCR peripherals open no dialog on this path; any other peripheral opens the manual reading
     * dialog.
     */
    private void callBluetoohPeripheralDialog() {
        if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
            BluetoothPeripheral bluetoothPeripheral = this.peripheral;
        } else {
            if (peripheral != null) {
                showDialog(peripheral);
            }
        }
    }

    private void resetData() {
        // Every model is marked inactive; vitalsCallback calls this before applying a response, so
        // vitals the server no longer returns drop out of the grid.
        if (!vitalDataHashMap.isEmpty()) {
            ArrayList<VitalsDataModel> vitalModelsList = new ArrayList<VitalsDataModel>(vitalDataHashMap.values());
            for (VitalsDataModel model : vitalModelsList) {
                model.setActive(false);
            }
        }
    }

    /**
     * Clears the passive peripheral list and turns the background Bluetooth preference off, so
     * scanning stops when this view is destroyed.
     */
    private void disablePassive() {
        LogUtils.LOGD("gaurav", "off Passive support");
        PassiveBluetoothManager.getInstance().setPassivePeripherals(null);
        UserData.getInstance().setBackgroundBluetoothPreference(false);
    }

    /**
     * Returns a new list holding the same model objects, or null before the first server data is
     * applied or after onDestroy.
     */
    public List<VitalsDataModel> returnVitalData() {
        if (isManageVitalDataReady && vitalDataHashMap != null) {
            return new ArrayList<>(vitalDataHashMap.values());
        }
        return null;
    }

    @Override
    public void onStop() {
        LogUtils.LOGD("gaurav", "ONStop called");
        super.onStop();
    }

    /**
     * Checks the fragment registered under this class's name, which may not be this instance;
     * requireNonNull throws if this fragment has no fragment manager.
     */
    private boolean isFragmentVisible() {
        DynamicVitalFragment visibleFragment = (DynamicVitalFragment) Objects.requireNonNull(getFragmentManager()).findFragmentByTag(DynamicVitalFragment.class.getName());
        if (visibleFragment != null && visibleFragment.isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ----------------------------------------------------------------------
     * Socket-Server Code
     * ----------------------------------------------------------------------
     **/
    private BroadcastReceiver mVitalDataReceiver = new BroadcastReceiver() {

        // A socket message carries one vital as JSON in "vital_data". It is parsed, converted to
        // display units and handed to the adapter only; the map is not changed.
        @Override
        public void onReceive(Context context, Intent intent) {
            String vitalData = intent.getStringExtra("vital_data");
            Gson gson = new Gson();
            VitalsDataModel model = gson.fromJson(vitalData, VitalsDataModel.class);
            model = converUnitMeasureMent(model, metricUnit);
            updateVitalFromSocket(model);

        }
    };

    /**
     * Registered in onCreateView and removed in onDestroyView, so socket updates reach the grid
     * only while the view exists.
     */
    private void registerSocketBraodcastListener() {
        Utility.registerSocketVitalBroadcastReciever(context, mVitalDataReceiver);
    }

    private void unRegisterSocketBraodcastListener() {
        Utility.unRegisterSocketVitalBroadcastReciever(context, mVitalDataReceiver);
    }

    /**
     * Updates a vital shown by the adapter, e.g. with data from the socket server.
     *
     * @param vitalData the vital to update
     */
    private void updateVitalFromSocket(VitalsDataModel vitalData) {

        // Before the first grid is built there is no adapter, and the update is dropped.
        if (adapter == null) {
            return;
        }
        adapter.updateData(vitalData);
    }

}
