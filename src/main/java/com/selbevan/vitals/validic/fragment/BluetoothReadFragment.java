/*
 * Takes the device, listener, passive flag and vital filter from the newInstance factories. Once
 * the view exists, it either starts a BluetoothPeripheralController read or waits for
 * setRecordList. Records from the controller or from the caller land in mRecords, and showRecords
 * redraws from that list, so the view shows whichever records arrived last. Save passes the last
 * record to setRecord, which builds JSON entries through addReading and
 * dataChangeForMeasurementUnit and calls updatePeripheralVitalData. Dismissing the dialog cancels
 * a read that is still running.
 */
package com.selbevan.vitals.validic.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.utils.RecordFormatter;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.BluetoothPeripheralController;
import com.validic.mobile.record.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dialog that takes a reading from a Bluetooth device. Opened for a chosen device it reads it at
 * once; opened for a device found in the background (isPassive) it shows the reading handed in by
 * setRecordList. Save hands the newest reading to the listener as JSON (setRecord), with each
 * value in the unit the server keeps (dataChangeForMeasurementUnit) and only for the vitals the
 * patient tracks; Cancel drops it.
 */
public class BluetoothReadFragment extends DialogFragment {

    private static final String TAG = "BluetoothReadFragment";
    /**
     * JSON keys of each entry that setRecord hands to the listener.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_DATE = "date";

    /**
     * Name of the combined systolic/diastolic entry; it is also the name matched against the
     * active-vitals list.
     */
    private static final String BLOOD_PRESSURE = "BloodPressure";

    /**
     * Set only by newInstance; when it is null, Save and Cancel skip their calls and just dismiss.
     */
    protected PeripheralDataListener listener;
    protected Context context;
    /** The user's unit setting ("standard" or metric); VitalSnapConfirmFragment loads it. */
    protected String metricUnit;

    private BluetoothPeripheral mPeripheral;
    private boolean mIsPassive;
    /**
     * Names of the vitals to keep; null keeps every vital.
     */
    private List<String> mActiveVitals;
    /**
     * Readings from the device or from setRecordList; the last one is shown and saved.
     */
    private final List<Record> mRecords = new ArrayList<>();
    private boolean mDialogVisible;
    private BluetoothPeripheralController mController;

    private TextView mStatus;
    private TextView mResult;
    private ProgressBar mProgress;
    private Button mSave;

    public BluetoothReadFragment() {
    }

    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener,
                                                    List<String> activeVitals) {
        // Active read with a vital filter; the other factories leave the filter null, so every
        // vital passes unless setActiveVitalsList is called.
        BluetoothReadFragment fragment = newInstance(peripheral, listener, false);
        fragment.mActiveVitals = activeVitals;
        return fragment;
    }

    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener,
                                                    boolean isPassive) {
        return newInstance(peripheral, listener, isPassive, false);
    }

    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener,
                                                    boolean isPassive, boolean fromGuided) {
        BluetoothReadFragment fragment = new BluetoothReadFragment();
        fragment.mPeripheral = peripheral;
        fragment.listener = listener;
        fragment.mIsPassive = isPassive;
        return fragment;
    }

    public void setActiveVitalsList(List<String> activeVitals) {
        mActiveVitals = activeVitals;
    }

    public List<String> getActiveVitalsList() {
        return mActiveVitals;
    }

    /**
     * True from show() until the dialog is dismissed.
     */
    public boolean isDialogVisible() {
        return mDialogVisible;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show, so the flag is already true while the show transaction is
        // pending.
        mDialogVisible = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mDialogVisible = false;
        // Stops a read still in progress however the dialog closes, including through Save or
        // Cancel.
        if (mController != null && mController.isReading()) {
            mController.cancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bluetooth_read_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken here, so context is null until the view has been created.
        context = getActivity();
        TextView name = view.findViewById(R.id.peripherialName);
        TextView model = view.findViewById(R.id.peripherialModel);
        mStatus = view.findViewById(R.id.readStatus);
        mResult = view.findViewById(R.id.readResult);
        mProgress = view.findViewById(R.id.readProgress);
        mSave = view.findViewById(R.id.saveButton);
        Button cancel = view.findViewById(R.id.cancelButton);
        if (mPeripheral != null) {
            name.setText(mPeripheral.getPeripheralType());
            model.setText(mPeripheral.getName());
        }
        mSave.setOnClickListener(v -> {
            // Save with no reading only dismisses; with several readings, the newest (last) one is
            // sent.
            if (!mRecords.isEmpty()) {
                setRecord(mRecords.get(mRecords.size() - 1), mActiveVitals);
            }
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            // Only Cancel calls cancelPeripheralVital; Save does not.
            if (listener != null) {
                listener.cancelPeripheralVital();
            }
            dismiss();
        });
        // Draws any records that setRecordList handed in before the view existed.
        showRecords();
        // Reads only in an active dialog that has no record yet; a passive dialog waits for
        // setRecordList.
        if (!mIsPassive && mRecords.isEmpty() && mPeripheral != null) {
            readPeripheral();
        }
    }

    private void readPeripheral() {
        mController = new BluetoothPeripheralController();
        mController.readFromPeripheral(getActivity(), mPeripheral,
                new BluetoothPeripheralController.BluetoothPeripheralControllerListener() {
                    @Override
                    public void onPeripheralDiscovered(BluetoothPeripheralController controller, BluetoothPeripheral peripheral) {
                        LogUtils.LOGD(TAG, "reading from " + peripheral.getName());
                    }

                    @Override
                    public void onSuccess(BluetoothPeripheralController controller, BluetoothPeripheral peripheral,
                                          List<Record> records) {
                        setRecordList(records);
                    }

                    @Override
                    public void onFail(BluetoothPeripheralController controller, BluetoothPeripheral peripheral,
                                       BluetoothPeripheralController.BluetoothError error) {
                        // Cancelled is skipped because onDismiss causes it while the dialog is
                        // closing; any other error stops the spinner and shows its message.
                        if (mStatus != null && error != BluetoothPeripheralController.BluetoothError.Cancelled) {
                            mProgress.setVisibility(View.GONE);
                            mStatus.setText(error.getMessage());
                        }
                    }
                });
    }

    /**
     * The readings of the device; the dialog shows the newest.
     */
    public void setRecordList(List<Record> records) {
        // Replaces the list rather than appending to it; null clears it and puts the dialog back
        // into its waiting state.
        mRecords.clear();
        if (records != null) {
            mRecords.addAll(records);
        }
        showRecords();
    }

    private void showRecords() {
        // Before onViewCreated the views are null, and once detached there is no activity, so
        // records are only stored here and onViewCreated draws them later.
        if (mStatus == null || !isAdded()) {
            return;
        }
        if (mRecords.isEmpty()) {
            mProgress.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.validic_take_reading);
            mResult.setText("");
            mSave.setEnabled(false);
        } else {
            mProgress.setVisibility(View.GONE);
            mStatus.setText(R.string.validic_reading_received);
            RecordFormatter formatter = new RecordFormatter(getActivity(), R.color.app_color,
                    ContextCompat.getColor(getActivity(), R.color.app_color));
            mResult.setText(formatter.formatResult(mRecords.get(mRecords.size() - 1)));
            mSave.setEnabled(true);
        }
    }

    /**
     * Hands the reading to the listener as a JSON array of {name, value, unit, date}: blood
     * pressure as "systolic/diastolic", pulse as HeartRate, SpO2 as Oxygen. A vital the patient
     * does not track (not in activeVitals, when given) is left out.
     */
    public void setRecord(Record record, List<String> activeVitals) {
        // Nothing is built without a record or a listener to receive it.
        if (record == null || listener == null) {
            return;
        }
        Map<Record.Measurement, BigDecimal> values = record.getValues();
        // One server-format date, from the record's timestamp, is shared by every entry.
        String date = DateUtils.convertDateToServerFormat(record.getTimestamp());
        JSONArray readings = new JSONArray();
        BigDecimal systolic = values.get(Record.Measurement.SYSTOLIC);
        BigDecimal diastolic = values.get(Record.Measurement.DIASTOLIC);
        try {
            // Blood pressure needs both halves, and its unit is taken from the systolic
            // measurement.
            if (systolic != null && diastolic != null) {
                addReading(readings, activeVitals, BLOOD_PRESSURE,
                        systolic.toPlainString() + "/" + diastolic.toPlainString(),
                        record.getUnit(Record.Measurement.SYSTOLIC), date);
            }
            // vitalOf maps SYSTOLIC and DIASTOLIC to null, so they appear only in the combined
            // entry; a record with pulse and both pressures gives BloodPressure first, then
            // HeartRate.
            for (Map.Entry<Record.Measurement, BigDecimal> value : values.entrySet()) {
                String vital = vitalOf(value.getKey());
                if (vital != null) {
                    addReading(readings, activeVitals, vital, value.getValue().toPlainString(),
                            record.getUnit(value.getKey()), date);
                }
            }
        } catch (JSONException e) {
            // A JSON error drops the whole reading: the listener gets nothing at all, not a
            // partial array.
            LogUtils.LOGE(TAG, "reading not handed on: " + e.getMessage());
            return;
        }
        // An empty string, not "[]", tells the listener that no tracked vital was in the record.
        listener.updatePeripheralVitalData(readings.length() > 0 ? readings.toString() : "");
    }

    private void addReading(JSONArray readings, List<String> activeVitals, String vital, String value, String unit,
                            String date) throws JSONException {
        // With a list, the name must match exactly, for example "HeartRate", so the entry names
        // must use the same spelling as the active-vitals list.
        if (activeVitals != null && !activeVitals.contains(vital)) {
            return;
        }
        // Index 0 holds the value and index 1 the unit.
        String[] converted = dataChangeForMeasurementUnit(vital, value, unit);
        JSONObject reading = new JSONObject();
        reading.put(KEY_NAME, vital);
        reading.put(KEY_VALUE, converted[0]);
        reading.put(KEY_UNIT, converted[1]);
        reading.put(KEY_DATE, date);
        readings.put(reading);
    }

    private static String vitalOf(Record.Measurement measurement) {
        switch (measurement) {
            case PULSE:
                return "HeartRate";
            case SPO2:
                return "Oxygen";
            case WEIGHT:
                return "Weight";
            case TEMPERATURE:
                return "Temperature";
            case GLUCOSE:
                return "BloodSugar";
            default:
                // Measurements not listed here are skipped by the loop in setRecord.
                return null;
        }
    }

    /**
     * The value and unit in the unit the server keeps: weight in KG, temperature in C, blood sugar
     * in mg/dL; the device reports them in its own unit.
     */
    public String[] dataChangeForMeasurementUnit(String vital, String value, String unit) {
        // Chooses by unit alone and ignores vital; a null unit or any unit not listed returns the
        // value and unit unchanged. The converted units need a value that parses as a double; for
        // example, a value with unit "lb" goes through Utils.convertLBtoKG and comes back with
        // unit KG.
        if (unit != null) {
            if (unit.equalsIgnoreCase("lb")) {
                return new String[]{"" + Utils.convertLBtoKG(Double.parseDouble(value)), "KG"};
            } else if (unit.equalsIgnoreCase("kg")) {
                // The value is kept and only the unit text is normalized, so "kg" and "Kg" both
                // become "KG".
                return new String[]{value, "KG"};
            } else if (unit.equalsIgnoreCase("F")) {
                return new String[]{"" + Utils.convertFahrenheitToCelicus(Double.parseDouble(value)), "C"};
            } else if (unit.equalsIgnoreCase("mmol/L")) {
                return new String[]{"" + Utils.convertMilliMolesToMiliGram(Double.parseDouble(value)), "mg/dL"};
            }
        }
        return new String[]{value, unit};
    }
}
