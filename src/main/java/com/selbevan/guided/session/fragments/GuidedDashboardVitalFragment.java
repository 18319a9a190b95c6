/*
 * Runs one vital-sign step of a guided session, such as weight or blood pressure. The user can
 * type a value, or take one from a Bluetooth or photo-reading device. setVitalData must supply the
 * HTmodule before the view is built; onViewCreated then fills the screen through setVitalValues,
 * converUnitMeasureMent and setDataInUI. When a Next broadcast arrives, sendDataToServer checks
 * the input and converts its units. It then marks the session step complete and posts the reading;
 * the reply's guidance goes into a static map that other instances share. A save-for-later
 * broadcast sends the same path to saveLocally instead, and a JSON draft of the step is kept.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.fragment.BluetoothReadFragment;
import com.selbevan.vitals.validic.fragment.VitalSnapConfirmFragment;
import com.selbevan.vitals.validic.model.PeripheralModel;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.selbevan.vitals.validic.utils.ValidicUtils;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidedDashboardVitalFragment extends BaseGuidedSessionFragment implements PeripheralDataListener {

    /**
     * Local broadcast action for mMessageReceiver. getPeripheralData sends it with a Bluetooth
     * peripheral extra; intents that also carry a "peripheral_type" extra are treated as photo
     * readings.
     */
    public static final String GUIDED_VALIDIC_BORADCAST_RECEIVER = "guided_validic_listener";
    /**
     * Keys read from each object of the JSON array that updatePeripheralVitalData receives.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_VALUE = "value";
    public static final String KEY_RAWDATE = "rawDate";
    /**
     * Static, so all instances share it. While it is true, removeBroadcast leaves the
     * save-for-later receiver registered; the receiver itself and onDestroyView set it back to
     * false.
     */
    public static boolean isSaveForLaterBroadcastSending = false;
    /**
     * Vital names that the reading dialogs may accept. setVitalValues adds the step's vital and
     * "HeartRate", and both dialogs get the list through setActiveVitalsList.
     */
    private final List<String> vitalList = new ArrayList<>();
    /**
     * Static heart rate from the last device result, cut to an int. On a HeartRate step,
     * setDataInUI puts it in the field in place of the draft when it is not 0.
     */
    public static int bleHRValue;
    /**
     * Set only by setVitalData; htVitalStep is its step, cast to HTVitalStep.
     */
    private HTmodule hTmodule;
    private HTVitalStep htVitalStep;

    private TextView vitalTitle,
            vitalUnit, vitalDate, vitalInstructions;
    private EditText vitalValueEt;
    private LinearLayout recordLayout;
    private ImageView recordIv;
    /**
     * Allowed range in the unit shown on screen. converUnitMeasureMent converts it to that unit,
     * and isValidate uses it for every value that is not blood pressure.
     */
    double lowRange, highRange;
    /**
     * Starts as a plain instance, so the passive-scan callbacks can call isDialogVisible and
     * setRecordList before any dialog has been shown; showDialog replaces it.
     */
    private BluetoothReadFragment bluetoothReadFragment = new BluetoothReadFragment();
    /**
     * Alert for a failed passive reading; onPeripheralDiscovered dismisses it when a device shows
     * up again.
     */
    private AlertDialog failDialog;
    private EditText vitalSysEt, vitalDiasEt;
    /**
     * Read in onViewCreated. "standard" makes weight show in pounds and temperature in Fahrenheit;
     * any other value keeps kilograms and Celsius.
     */
    private String metricUnit = null;

    // value of vital for which api is being called, ex of vital can be Weight, Oxygen, Blood pressure
    private String vitalKey = "";
    /**
     * Set to true when the passive scanner finds a device or fails.
     */
    boolean isPassiveRecorded = false;
    private View bpLayout;
    /**
     * When true, the next setDataInUI call leaves the input fields as they are and then clears the
     * flag.
     */
    private boolean isFirstTime;

    /**
     * True from the save-for-later broadcast until the next guided-session broadcast. While set,
     * posting goes to saveLocally and removePreExistingGuidance does nothing.
     */
    private boolean isSaveForLater;

    /**
     * Latest guidance per vital name, kept across instances. getGuidance removes a key before it
     * puts it back, so an updated vital moves to the end of the insertion order.
     */
    public static LinkedHashMap<String, Guidance> guidanceLinkedHashMap = new LinkedHashMap<>();


    /**
     * Wires the receivers and the passive Bluetooth scan before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Next broadcast is handled by guidedSessionModuleBroadcastReceiver, which calls
        // sendDataToServer.
        registerGuidedSessionBroadcastReceiver(guidedSessionModuleBroadcastReceiver, GUIDED_SESSION_VITAL_NEXT);
        registerSaveForLaterBroadcastReceiver();

        //reset passive ble scanner
        ValidicUtils.disablePassive();

        // Restarts passive scanning with BACKGROUND_BLE_LISTENER after the disable above, so any
        // device in range is routed to this fragment's callbacks.
        ValidicUtils.callPassiveBluetooth(BACKGROUND_BLE_LISTENER);

        // The map is static and public, so other code can leave it null; it is rebuilt here before
        // use.
        if (guidanceLinkedHashMap == null) {
            guidanceLinkedHashMap = new LinkedHashMap<>();
        }
        registerPrefChangeListener();
        // Save-for-later mode is cleared both here and in AppSharedPref, so a new instance always
        // starts in normal mode.
        isSaveForLater = false;

        // setVitalData normally runs before this fragment is created. When it has not, htVitalStep
        // is null here and isFirstTime stays false. A null draft value means nothing was typed
        // earlier, so the first setDataInUI call will not touch the input fields.
        isFirstTime = htVitalStep != null && htVitalStep.getValueTemp() == null;

        AppSharedPref.setSaveForLater(ctx, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guided_dashboard_vital_view_new, container, false);
        return v;
    }

    /**
     * Binds the views and reads the unit setting. It then fills the screen from the step that
     * setVitalData supplied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Later callbacks and the posting chain use ctx, so it must be set before setVitalValues
        // runs.
        ctx = getActivity();
        // Pan mode moves the window so the focused field stays above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        vitalTitle = (TextView) view.findViewById(R.id.introText);
        vitalValueEt = (EditText) view.findViewById(R.id.vitalEt);
        vitalValueEt.setOnFocusChangeListener(mOnFocusChangeListener);
        vitalUnit = (TextView) view.findViewById(R.id.vital_unit);
        vitalDate = (TextView) view.findViewById(R.id.tv_value_last_updated);
        recordLayout = (LinearLayout) view.findViewById(R.id.record_layout);
        recordIv = (ImageView) view.findViewById(R.id.recordIv);
        vitalInstructions = (TextView) view.findViewById(R.id.vital_instruction);

        vitalSysEt = (EditText) view.findViewById(R.id.vitalSysEt);
        // The two blood pressure fields get the shared number filter; the single field gets a
        // filter for its vital later, in converUnitMeasureMent.
        vitalSysEt.setFilters(new InputFilter[]{Utils.numberInputFilter});
        vitalDiasEt = (EditText) view.findViewById(R.id.vitalDiasEt);
        vitalDiasEt.setFilters(new InputFilter[]{Utils.numberInputFilter});
        vitalSysEt.setOnFocusChangeListener(mOnFocusChangeListener);
        vitalDiasEt.setOnFocusChangeListener(mOnFocusChangeListener);
        recordLayout.setOnClickListener(recordClickListener);
        // Must be read before setVitalValues, because converUnitMeasureMent compares it with
        // "standard" and would fail on null.
        metricUnit = AppSharedPref.getUnitMeasurement(ctx);
        bpLayout = view.findViewById(R.id.bp_layout);

        setVitalValues();
        if (hTmodule != null) {
            // The module is reset to unmodified after the screen is filled from it.
            hTmodule.setModify(false);
        }
    }

    /**
     * Builds the "last updated" HTML: a bold label, the value and unit, a line break, and the date
     * formatted by DateUtils. For example, "72.5" and "kg" give the label, the locally formatted
     * 72.5 kg, then the date on the next line.
     */
    private void infoString(final String vitalValue, String strUnit, String rawDate) {
        // A null date means no earlier reading, so only the "never recorded" text is shown.
        if (rawDate == null) {

            vitalDate.setText(getString(R.string.vital_last_updated) + " " + getString(R.string.never_recorded));
            return;

        }
        LogUtils.LOGD("VITAL_DATE", "Vital value  " + vitalValue + " vital date :: before change " + rawDate);

        String date = DateUtils.getUpdatedDateTime(ctx, rawDate);
        LogUtils.LOGD("VITAL_DATE", "Vital value  " + vitalValue + " vital date :: after change " + date);
        StringBuilder infoString = new StringBuilder("");
        infoString.append("<b>" + getString(R.string.vital_last_updated) + "</b>" + "  ");
        if (vitalValue != null) {
            // A value with "/" is a blood pressure pair like "120/80", which is not one number, so
            // it skips localNumberFormat.
            if (!vitalValue.contains("/")) {
                String value = Utils.localNumberFormat(vitalValue) + " " + strUnit;
                infoString.append(value);
            } else {
                String value = vitalValue + " " + strUnit;
                infoString.append(value);
            }
        } else {
            // A missing value with a known date is shown as 0 in the unit.
            String nullValue = "0 " + strUnit;
            infoString.append(nullValue);
        }

        String infoTemp = infoString.toString();
        infoTemp += "<br />" + date;
        vitalDate.setText(Html.fromHtml(infoTemp));
    }

    /**
     * Does nothing until both the module and its step are set. It chooses the two-field blood
     * pressure layout or the single field, sets the title and instructions, and then loads the
     * value and ranges.
     */
    public void setVitalValues() {
        if (hTmodule != null && htVitalStep != null) {
            if (htVitalStep.getVital() != null) {
                vitalKey = htVitalStep.getVital();
                vitalList.add(htVitalStep.getVital());
                // HeartRate is added because a device result may also report heart rate;
                // updatePeripheralVitalData keeps that value in bleHRValue.
                vitalList.add("HeartRate");
                isRecordAvailble(htVitalStep.getVital());
                if (htVitalStep.getVital().equalsIgnoreCase("BloodPressure")) {
                    vitalValueEt.setVisibility(View.GONE);
                    bpLayout.setVisibility(View.VISIBLE);
                } else {
                    vitalValueEt.setVisibility(View.VISIBLE);
                    bpLayout.setVisibility(View.GONE);
                }
            }

            String title = hTmodule.getTitle();
            vitalTitle.setText(Html.fromHtml(title));
            String vitalName = htVitalStep.getVital();
            String description = getVitalInstructions(ctx, vitalName);
            vitalInstructions.setText(description);
            // getVitalInstructions returns "" for null and for vitals it does not list, and the
            // text view is then hidden.
            if (description.length() > 0) {
                vitalInstructions.setVisibility(View.VISIBLE);
            } else {
                vitalInstructions.setVisibility(View.GONE);
            }

            converUnitMeasureMent(htVitalStep);
        }
    }

    /**
     * Stops passive scanning and drops the device receiver, so scanner callbacks no longer reach
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ValidicUtils.disablePassive();
        unRegisterValidicBroadcast();
        LogUtils.LOGD("VITAL_DEBUG", " destory guided vital called");
    }

    /**
     * Shows the record button only for the six listed vitals. The match is case sensitive:
     * "weight" hides it, even though recordVitals would accept that name.
     */
    private void isRecordAvailble(String vital) {
        String[] recordVitalKeyList = new String[]{"Weight", "HeartRate", "Oxygen", "BloodPressure", "BloodSugar", "Temperature"};
        List<String> recordVitalKeys = Arrays.asList(recordVitalKeyList);
        if (recordVitalKeys.contains(vital)) {
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called with a module whose step is an HTVitalStep; otherwise the cast throws.
     */
    public void setVitalData(HTmodule hTmodule) {
        this.hTmodule = hTmodule;
        htVitalStep = (HTVitalStep) hTmodule.getModuleStep();
        // Once ctx is set, isFirstTime is recomputed: it is true when the step is not a local step
        // and a draft value exists.
        if (ctx != null) {
            isFirstTime = !CommunicationSharedPrefHelper.isLocalStep(ctx) && htVitalStep.getValueTemp() != null;
        }
    }

    // for record button
    private final View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The receiver is registered before recordVitals, because getPeripheralData may
            // broadcast to it at once.
            setBroadCastForValidic();
            if (htVitalStep != null) {
                recordVitals(htVitalStep.getVital());
            }
        }
    };

    /**
     * Maps the vital key, ignoring case, to a device type; any other key does nothing.
     */
    public void recordVitals(String vitalKey) {

        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            getPeripheralData(PeripheralType.BLOOD_PRESSURE_MONITOR);
        } else if (vitalKey.equalsIgnoreCase("Weight")) {
            getPeripheralData(PeripheralType.WEIGHT_SCALE);
        } else if (vitalKey.equalsIgnoreCase("Oxygen")) {
            getPeripheralData(PeripheralType.PULSE_OXIMETER);
        } else if (vitalKey.equalsIgnoreCase("HeartRate")) {
            getPeripheralData(PeripheralType.HEART_RATE_MONITOR);
        } else if (vitalKey.equalsIgnoreCase("Temperature")) {
            getPeripheralData(PeripheralType.THERMOMETER);
        } else if (vitalKey.equalsIgnoreCase("BloodSugar")) {
            getPeripheralData(PeripheralType.GLUCOSE_METER);
        }
    }

    /**
     * With exactly one past device, it opens the photo instructions for an OCR device or
     * broadcasts a Bluetooth device to mMessageReceiver. With no past device or several, it opens
     * the device chooser with both lists.
     */
    private void getPeripheralData(PeripheralType peripheralType) {
        PeripheralModel peripheralModel = ValidicUtils.getPeripheralModel(ctx, peripheralType);
        ArrayList<Peripheral> pastPeripheralList = new ArrayList<>();
        ArrayList<Peripheral> peripheralList = new ArrayList<>();
        // A null model leaves both lists empty, so the chooser branch is taken.
        if (peripheralModel != null) {
            pastPeripheralList = peripheralModel.getFilteredPastPeripheralList();
            peripheralList = peripheralModel.getFilteredPeripheralList();
        }

        if (pastPeripheralList.size() == 1) { // only one peripheral found
            // not showing any drop down for peripherals
            if (pastPeripheralList.get(0).getConnectionType() == Peripheral.ConnectionType.OCR) {
                Intent snapIntent = new Intent(ctx, VitalSnapInstructionsActivity.class);
                snapIntent.putExtra("peripheral", pastPeripheralList.get(0));
                snapIntent.putExtra("fromGuidedDashboard", true);
                startActivity(snapIntent);
            } else {
                // hand the peripheral to mMessageReceiver to open the reading dialog
                Intent validicLocalIntent = new Intent(GUIDED_VALIDIC_BORADCAST_RECEIVER);
                validicLocalIntent.putExtra("peripheral", pastPeripheralList.get(0));
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(validicLocalIntent);
            }
        } else { // multiple peripherals found
            Intent in = new Intent(ctx, SelectedPeripheralActivity.class);
            in.putExtra("past_peripheral_list", pastPeripheralList);
            in.putExtra("peripheral_list", peripheralList);
            in.putExtra("peripheral_type", peripheralType);
            in.putExtra("fromGuidedDashboard", true);
            startActivity(in);
        }
    }

    private void setBroadCastForValidic() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(GUIDED_VALIDIC_BORADCAST_RECEIVER));
    }

    private void unRegisterValidicBroadcast() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
    }

    /**
     * An intent with "peripheral_type" is read as a photo result with its record and image bytes;
     * any other intent is read as a Bluetooth device. A missing device extra is ignored.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("peripheral_type") != null) {
                OCRPeripheral ocrPeripheral = (OCRPeripheral) intent.getSerializableExtra("peripheral");
                Record record = (Record) intent.getSerializableExtra("record");
                byte[] image = intent.getByteArrayExtra("image");
                if (ocrPeripheral != null) {
                    callOCRPeripheralDialog(ocrPeripheral, record, image);
                }
            } else {
                BluetoothPeripheral peripheral = (BluetoothPeripheral) intent.getSerializableExtra("peripheral");
                if (peripheral != null) {
                    callBluetoohPeripheralDialog(peripheral);
                }
            }
        }
    };

    // for OCR peripheral
    private void callOCRPeripheralDialog(OCRPeripheral peripheral, Record bloodPressureRecord, byte[] image) {
        // The image is optional; with no bytes the confirm dialog gets a null bitmap.
        Bitmap bitmap = null;
        if (image != null) {
            bitmap = convertByteArrayToBitmap(image);
        }
        showOCRDialog(peripheral, bloodPressureRecord, bitmap);

        // Unregistered after the dialog is shown, so later broadcasts are ignored until the record
        // button registers the receiver again.
        unRegisterValidicBroadcast();
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded, and the dialog then gets no
     * image.
     */
    private Bitmap convertByteArrayToBitmap(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * display dialog to show reading from bluetooth peripheral
     *
     * @param connectedPeripheral -    for which result needs to be shown
     */
    private void callBluetoohPeripheralDialog(BluetoothPeripheral connectedPeripheral) {
        // Only non-OCR devices open the reading dialog; the receiver is then dropped, as in the
        // OCR path.
        if (connectedPeripheral.getConnectionType() != Peripheral.ConnectionType.OCR && connectedPeripheral != null) {
            showDialog(connectedPeripheral);
            unRegisterValidicBroadcast();
        } else
            return;
    }

    /**
     * Looks up the fragment added under this class's name as its tag, and returns true only when
     * it is found and visible.
     */
    private boolean isFragmentVisible() {
        if (getFragmentManager() != null) {
            GuidedDashboardVitalFragment fragment = (GuidedDashboardVitalFragment) getFragmentManager().findFragmentByTag(GuidedDashboardVitalFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passive path: opens a reading dialog only while this fragment is visible and no reading
     * dialog is showing. Passing this as the listener sends results to updatePeripheralVitalData.
     */
    void showDialog(final BluetoothPeripheral bluetoothPeripheral, boolean isPassive) {
        if (isFragmentVisible()) {
            if (!bluetoothReadFragment.isDialogVisible()) {
                bluetoothReadFragment = BluetoothReadFragment.newInstance(bluetoothPeripheral, this, isPassive, true);
                bluetoothReadFragment.setActiveVitalsList(vitalList);
                bluetoothReadFragment.show(getFragmentManager(), "dialog");
            }
        } else {
            // dialog is not showing because fragment is not in visible state
            LogUtils.LOGD("VITAL_DEBUG", "Fragment is not visible");

        }

    }

    // for BluetoothRead Fragment
    void showDialog(final BluetoothPeripheral bluetoothPeripheral) {
        // Active path after the record button: a new instance is created first, so the visibility
        // check runs on that fresh instance before newInstance replaces it.
        bluetoothReadFragment = new BluetoothReadFragment();
        if (!bluetoothReadFragment.isDialogVisible()) {
            bluetoothReadFragment = BluetoothReadFragment.newInstance(bluetoothPeripheral, this, false, true);
            bluetoothReadFragment.setActiveVitalsList(vitalList);
            bluetoothReadFragment.show(getFragmentManager(), "dialog");
        }

    }

    // for VitalSnapConfirm Fragment
    void showOCRDialog(final OCRPeripheral ocrPeripheral, final Record record, final Bitmap vitalSnapImage) {
        // Uses the same "dialog" tag as the Bluetooth dialogs; this fragment receives the
        // confirmed result as its listener.
        VitalSnapConfirmFragment fragment = VitalSnapConfirmFragment.newInstance(ocrPeripheral, record, vitalSnapImage, this);
        fragment.setActiveVitalsList(vitalList);
        fragment.show(getFragmentManager(), "dialog");

    }

    /**
     * Callbacks of the passive Bluetooth scanner. isDialogShowAgain lets onPeripheralDiscovered
     * open only one dialog until a success or failure re-arms it.
     */
    final PassiveBluetoothManager.BluetoothListener BACKGROUND_BLE_LISTENER = new PassiveBluetoothManager.BluetoothListener() {
        // For Temperature and BloodSugar, passive scanning stops after one success and the record
        // icon switches to recapture. The records go to the open dialog, which reports back
        // through updatePeripheralVitalData.
        @Override
        public void onSuccess(BluetoothPeripheral peripheral, List<Record> records) {
            LogUtils.LOGD("VITAL_DEBUG", "passsive bluetooth Success called");
            if (vitalKey.equalsIgnoreCase("Temperature") || vitalKey.equalsIgnoreCase("BloodSugar")) {
                ValidicUtils.disablePassive();
                recordIv.setImageResource(R.drawable.vital_ble_recapture);
            }
            isDialogShowAgain = true;
            if (bluetoothReadFragment != null) {
                bluetoothReadFragment.setRecordList(records);
            }
        }

        // Closes the open reading dialog and shows the error. runOnUiThread is used because the
        // alert must be built on the main thread.
        @Override
        public void onFail(BluetoothPeripheral peripheral, final BluetoothPeripheralController.BluetoothError error) {
            LogUtils.LOGD("VITAL_DEBUG", "passsive bluetooth failed called");
            isDialogShowAgain = true;
            isPassiveRecorded = true;
            if (bluetoothReadFragment != null && bluetoothReadFragment.isDialogVisible()) {
                bluetoothReadFragment.dismissAllowingStateLoss();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            failDialog = new AlertDialog.Builder(getActivity()).setMessage(error.getMessage()).setPositiveButton(R.string.ok, DIALOG_CANCEL).setCancelable(false).show();
                        }
                    });
                }
            }
        }

        // A HeartRate step accepts blood pressure, heart rate and pulse oximeter devices. Other
        // steps need forPeripheralType to map the device to the same key; for example, a
        // WeightScale device on a Weight step gives "Weight" and opens the dialog.
        @Override
        public void onPeripheralDiscovered(BluetoothPeripheral peripheral) {
            LogUtils.LOGD("VITAL_DEBUG", "passsive bluetooth discovered called");
            isPassiveRecorded = true;
            if (isDialogShowAgain) {
                isDialogShowAgain = false;
                LogUtils.LOGD("VITAL_DEBUG", "selected Periphral Type == " + forPeripheralType(peripheral.getPeripheralType()) + "  vitalKey == " + vitalKey);
                if (vitalKey.equalsIgnoreCase("HeartRate")) {
                    if (isHeartRateSupport(peripheral.getPeripheralType(), vitalKey)) {
                        showDialog(peripheral, true);
                    }
                } else if (forPeripheralType(peripheral.getPeripheralType()).equalsIgnoreCase(vitalKey)) {
                    showDialog(peripheral, true);
                }
            }

            if (failDialog != null) {
                failDialog.dismiss();
            }

        }

        @Override
        public void onBackgroundScanStart(Set<BluetoothPeripheral> previousPeripherals) {
            LogUtils.LOGD("VITAL_DEBUG", "passsive bluetooth background scan called");
        }

        @Override
        public void onBackgroundScanStop() {
            LogUtils.LOGD("VITAL_DEBUG", "passsive bluetooth background  scan stop called");
        }
    };

    /**
     * Does nothing on purpose; AlertDialog dismisses itself when the button is pressed.
     */
    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Gate for onPeripheralDiscovered, set to false when a dialog opens and true again on success
     * or failure.
     */
    boolean isDialogShowAgain = true;


    /**
     * Reads a JSON array of {name, value, unit} objects. For example,
     * [{"name":"Weight","value":"70.2"},{"name":"HeartRate","value":"72.9"}] on a Weight step
     * fills the field with 70.2 and sets bleHRValue to 72. On a HeartRate step the first branch
     * takes the HeartRate entry, so bleHRValue is left unchanged.
     */
    @Override
    public void updatePeripheralVitalData(String result) {
        if (!result.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optString(KEY_NAME).equalsIgnoreCase(vitalKey)) {
                        setDataInUIFromBLE(jsonObject.optString(KEY_VALUE), jsonObject.optString(KEY_UNIT));

                    } else if (jsonObject.optString(KEY_NAME).equalsIgnoreCase("HeartRate")) {
                        try {
                            bleHRValue = Double.valueOf(Double.parseDouble(jsonObject.optString(KEY_VALUE))).intValue();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blood pressure goes the two-step way, because its step id holds one id for each side.
     */
    private void postVitalStepCompleteData(String vital, String value, String unit, WebServiceV2.WebServiceCallback vitalDataCallback) {
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            postVitalBloodPressureStepCompleteData(vital, value, unit, vitalDataCallback);
        } else {
            LogUtils.LOGD("POST_DATA", "Post Vital step completed ");
            updateStepId(vital, value, unit, vitalDataCallback);
        }

    }

    /**
     * In save-for-later mode it only stores a draft. Otherwise it marks the step complete on the
     * server. An empty value then finishes the step with no reading; any other value is posted
     * with sendVitalData. On error the step stays incomplete and a toast is shown.
     */
    private void updateStepId(final String vital, final String value, final String unit, final WebServiceV2.WebServiceCallback vitalDataCallback) {

        if (isSaveForLater) {
            saveLocally(vital, value, unit);
            return;
        }
        HTHelper htHelper = new HTHelper();
        htHelper.postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), hTmodule.getStepId(), new HTHelper.GuidedSessionCallback() {
            @Override
            public void onError(String error) {
                Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                hTmodule.setStepCompleted(false);
                LogUtils.LOGD("POST_DATA", "Error posting vital step");
            }

            @Override
            public void onResponseRecieved(Object obj) {
                LogUtils.LOGD("POST_DATA", "Success Vital step completed ");
                if (value.isEmpty()) {
                    stepCompleted(true);
                } else {
                    sendVitalData(vital, value, unit, vitalDataCallback);
                }

                // Progress is broadcast after either outcome of a successful completion call.
                Utility.updateProgressGuidedSessionBroadcast(ctx, hTmodule.getStepId());
            }
        });
    }


    /**
     * The step id must be "systolicId/diastolicId", such as "s1/s2"; any other split count posts
     * nothing. The second id is posted only after the first succeeds, and progress is broadcast
     * for each one.
     */
    private void postVitalBloodPressureStepCompleteData(final String vital, final String value, final String unit, final WebServiceV2.WebServiceCallback vitalDataCallback) {

        if (isSaveForLater) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Sending BP data received");
            saveLocally(vital, value, unit);
            return;
        }
        String step_id = hTmodule.getStepId();
        String[] step_arr = step_id.split("/");
        if (step_arr.length == 2) {
            LogUtils.LOGD("VITAL_DEBUG", "step Id for sys " + step_arr[0] + " step id for dias " + step_arr[1]);
            LogUtils.LOGD("POST_DATA", "Blood pressure first Vital step completed ");
            HTHelper htHelper = new HTHelper();
            htHelper.postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), step_arr[0], new HTHelper.GuidedSessionCallback() {
                @Override
                public void onError(String error) {
                    Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                    hTmodule.setStepCompleted(false);
                    LogUtils.LOGE("POST_DATA", "Error posting Blood pressure first vital step");
                }

                @Override
                public void onResponseRecieved(Object obj) {
                    LogUtils.LOGD("POST_DATA", "Sending pressure Second Vital step " + obj);
                    Utility.updateProgressGuidedSessionBroadcast(ctx, step_arr[0]);
                    HTHelper htHelper = new HTHelper();
                    htHelper.postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), step_arr[1], new HTHelper.GuidedSessionCallback() {
                        @Override
                        public void onError(String error) {
                            Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                            hTmodule.setStepCompleted(false);
                            LogUtils.LOGE("POST_DATA", "Error posting vital step");
                        }

                        @Override
                        public void onResponseRecieved(Object obj) {
                            LogUtils.LOGD("POST_DATA", "Success pressure Second Vital step completed ");

                            // As in updateStepId, an empty value finishes the step without posting
                            // a reading.
                            if (value.isEmpty()) {
                                stepCompleted(true);
                            } else {
                                sendVitalData(vital, value, unit, vitalDataCallback);
                            }

                            Utility.updateProgressGuidedSessionBroadcast(ctx, step_arr[1]);
                        }
                    });
                }
            });
        }
    }


    /**
     * Clears the stored guidance for the vital, using both sub-keys for blood pressure, and
     * converts the value to the units that are sent. For example, with "standard" a Weight of
     * "154.0" is sent as convertLBtoKG(154.0) in "KG". Metric values keep their number and only
     * get the unit label.
     */
    private void dataChangeForMeasurementUnit(String vital, String value, String unit) {
        String blood_pressure = "BloodPressure";
        String weight = "Weight";
        String blood_sugar = "BloodSugar";

        // A blank vital name posts nothing.
        if (vital.trim().isEmpty()) return;
        if (vital.equalsIgnoreCase(blood_pressure)) {
            removePreExistingGuidance("BloodPressure_Systolic");
            removePreExistingGuidance("BloodPressure_Diastolic");
        } else {
            removePreExistingGuidance(vital);
        }

        if (vital.equalsIgnoreCase(blood_sugar)) {
            // Blood sugar is always sent in mg/dL; values entered in another glucose unit are
            // converted first, whatever metricUnit says.
            if (!UserPreference.getUserData(ctx).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                value = (Utils.convertMilliMolesToMiliGram(Double.parseDouble(value)) + "");
                unit = "mg/dL";
            }
            // Any case of mg/dl is sent in lower case, so "mg/dL" becomes "mg/dl"; other units
            // pass through as they are.
            unit = unit.equalsIgnoreCase("mg/dl") ? unit.toLowerCase() : unit;
            postVitalsData(vital, value, unit, vitalPostCallback);
            return;
        }


        if (metricUnit.equalsIgnoreCase("standard")) {
            if (vital.equalsIgnoreCase(weight)) {
                unit = "KG";
                value = Utils.convertLBtoKG(Double.parseDouble(value.trim())) + "";
            } else if (vital.equalsIgnoreCase("Temperature") || vital.equalsIgnoreCase("SkinTemperature")) {
                unit = "C";
                value = value != null ? Utils.convertFahrenheitToCelicus(Double.parseDouble(value.trim())) + "" : value;
            }

            postVitalsData(vital, value, unit, vitalPostCallback);
        } else {
            if (vital.equalsIgnoreCase("Temperature") || vital.equalsIgnoreCase("SkinTemperature")) {
                unit = "C";
            } else if (vital.equalsIgnoreCase(weight)) {
                unit = "KG";
            }
            postVitalsData(vital, value, unit, vitalPostCallback);
        }

    }

    /**
     * Step-completion callback that marks the module complete and then ends the session or moves
     * on.
     */
    HTHelper.GuidedSessionCallback vitalModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String error) {
            Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
            hTmodule.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object obj) {
            hTmodule.setStepCompleted(true);
            if (hTmodule.isLastModule()) {
                sendCheckModuleCompleteBroadcast();
            } else {
                moveToNextModule();
            }
        }
    };

    /**
     * Like vitalModuleStepCallback, but a success does not mark the module complete, and an error
     * shows no toast.
     */
    HTHelper.GuidedSessionCallback systolicModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String error) {
            hTmodule.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object obj) {
            if (hTmodule.isLastModule()) {
                sendCheckModuleCompleteBroadcast();
            } else {
                moveToNextModule();
            }
        }
    };

    /**
     * In save-for-later mode a reply only updates guidance. Otherwise "success" equal to 1
     * finishes the step and stores guidance; any other value, or a missing key that throws
     * JSONException, shows a retry toast.
     */
    WebServiceV2.WebServiceCallback vitalPostCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSaveForLater) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Vital data posted ");
                getGuidance(response);
            } else {
                LogUtils.LOGD("POST_DATA", "Posted Vital DATA " + response);
                try {

                    if (response != null && response.getInt("success") == 1) {
                        LogUtils.LOGD("POST_DATA", "Success Posted Vital DATA ");
                        stepCompleted(true);
                        getGuidance(response);

                    } else {
                        showToastMsg(R.string.error_retrieving_data_try_again_);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastMsg(R.string.error_retrieving_data_try_again_);
                    LogUtils.LOGD("POST_DATA", "ERROR while post Vital DATA " + response);

                }
            }
        }
    };

    private void postVitalsData(String vital, String value, String unit, WebServiceV2.WebServiceCallback vitalDataCallback) {
        LogUtils.LOGD("POST_DATA", "Going to post vital step complete ");
        postVitalStepCompleteData(vital, value, unit, vitalDataCallback);
    }

    /**
     * The step's value and raw date are set to now before the post, so the step object holds the
     * new reading whatever the reply is. The web service singleton is destroyed first, so each
     * post uses a new instance.
     */
    private void sendVitalData(String vital, String value, String unit, WebServiceV2.WebServiceCallback vitalDataCallback) {
        LogUtils.LOGD("POST_DATA", "Going to post Vital DATA ");
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Going to post Vital DATA vital " + vital + " value " + value + " unit " + unit);
        htVitalStep.setValue(value);
        htVitalStep.setRawDate(DateUtils.getCurrentDateInServerFormat());
        if (value != null && !value.trim().isEmpty()) {
            VitalsWebservice2.destroy();
            VitalsWebservice2.getInstance(ctx).postGuidedVitalsData(true, vitalDataCallback, vital, value, unit, hTmodule.getGuidedSesionId());
        } else if (!isSaveForLater) {
            showToastMsg(R.string.please_enter_valid_value);
        }
    }

    /**
     * Parses the "message" array into Guidance objects only when its first element is an object.
     * Each guidance replaces the stored entry for its vital.
     */
    private void getGuidance(JSONObject response) {
        if (response.optInt("success") == 1) {
            JSONArray jsonArray = response.optJSONArray("message");
            Gson gson = new Gson();
            if (jsonArray.optJSONObject(0) != null) {
                Type listType = new TypeToken<List<Guidance>>() {
                }.getType();
                ArrayList<Guidance> guidancesList = gson.fromJson(jsonArray.toString(), listType);
                for (Guidance guidance : guidancesList) {
                    removePreExistingGuidance(guidance.getVital());
                    guidanceLinkedHashMap.put(guidance.getVital(), guidance);
                }

            }
        }
    }

    /**
     * Does nothing in save-for-later mode, so stored guidance stays as it was.
     */
    private void removePreExistingGuidance(String vital) {
        if (isSaveForLater) return;
        if (guidanceLinkedHashMap != null && guidanceLinkedHashMap.containsKey(vital)) {
            guidanceLinkedHashMap.remove(vital);
        }
    }


    /**
     * The last module sends the completion broadcast; any other module moves to the next one.
     */
    private void stepCompleted(boolean isCompleted) {
        hTmodule.setStepCompleted(isCompleted);
        if (hTmodule.isLastModule()) {
            sendCheckModuleCompleteBroadcast();
        } else {
            moveToNextModule();
        }
    }

    /**
     * Turns the stored value and range into display units and sets the input filter for the vital.
     * For example, with "standard" a weight of "70" is shown as convertKgtoLB(70) rounded by
     * convertToSingleFraction, and the range is converted the same way. The chosen unit is also
     * saved in UserData.
     */
    private void converUnitMeasureMent(HTVitalStep htVitalStep) {
        String weight = "Weight";
        String temperature = "Temperature";
        String skinTemp = "SkinTemperature";
        String bloodsugar = "BloodSugar";
        String valueText = htVitalStep.getValue();
        if (htVitalStep.getVital() != null) {
            vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(getActivity(), htVitalStep.getVital())});
        }
        if (htVitalStep.getVital() != null && htVitalStep.getVital().equalsIgnoreCase(weight)) {


            if (metricUnit.equalsIgnoreCase("standard")) {
                // A null stored value keeps valueText, which is null as well, so the field shows
                // no number.
                valueText = htVitalStep.getValue() != null ? htVitalStep.getValue() != null ? Utils.convertToSingleFraction(Double.parseDouble(Utils.convertKgtoLB(Double.parseDouble(htVitalStep.getValue())) + "")) + "" : valueText : valueText;
                lowRange = Utils.convertKgtoLB(htVitalStep.getLowRange());
                highRange = Utils.convertKgtoLB(htVitalStep.getHighRange());
                setDataInUI(valueText, getResources().getString(R.string.vital_weight_standard_unit));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds);
            } else {
                setDataInUI(htVitalStep.getValue() != null ? Utils.convertToSingleFraction(Double.parseDouble(htVitalStep.getValue())) + "" : valueText, getResources().getString(R.string.vital_weight_matric_unit));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Kilograms);
                lowRange = htVitalStep.getLowRange();
                highRange = htVitalStep.getHighRange();
            }

        } else if (htVitalStep.getVital() != null && (htVitalStep.getVital().equalsIgnoreCase(temperature) || htVitalStep.getVital().equalsIgnoreCase(skinTemp))) {


            if (metricUnit.equalsIgnoreCase("standard")) {
                valueText = htVitalStep.getValue() != null && htVitalStep.getValue().length() > 0 ? Utils.convertCelicusToFahrenheit(Double.parseDouble(htVitalStep.getValue())) + "" : valueText;
                lowRange = Utils.convertCelicusToFahrenheit(htVitalStep.getLowRange());
                highRange = Utils.convertCelicusToFahrenheit(htVitalStep.getHighRange());
                setDataInUI(valueText, getResources().getString(R.string.vital_temp_statndard_unit));
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit);
            } else {
                setDataInUI(htVitalStep.getValue() != null && htVitalStep.getValue().length() > 0 ? Utils.convertToSingleFraction(Double.parseDouble(htVitalStep.getValue())) + "" : valueText, getResources().getString(R.string.vital_temp_matric_unit));
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Celsius);
                lowRange = htVitalStep.getLowRange();
                highRange = htVitalStep.getHighRange();
            }
        } else if (htVitalStep.getVital() != null && htVitalStep.getVital().equalsIgnoreCase(bloodsugar)) {
            // Blood sugar follows the user's glucose unit, not metricUnit; only the mmol/L branch
            // converts the value and the range.
            if (UserPreference.getUserData(getActivity()).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                setDataInUI(htVitalStep.getValue() != null && htVitalStep.getValue().length() > 0 ? Utils.convertToSingleFraction(Double.parseDouble(htVitalStep.getValue())) + "" : valueText, "mg/dL");
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MGDL);
                lowRange = htVitalStep.getLowRange();
                highRange = htVitalStep.getHighRange();
            } else {
                valueText = htVitalStep.getValue() != null && htVitalStep.getValue().length() > 0 ? Utils.convertMiliGramToMiliMoles(Double.parseDouble(htVitalStep.getValue())) + "" : valueText;
                lowRange = Utils.convertMiliGramToMiliMoles(htVitalStep.getLowRange());
                highRange = Utils.convertMiliGramToMiliMoles(htVitalStep.getHighRange());
                setDataInUI(valueText, "mmol/L");
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MMOLL);

            }
        } else {
            // Vitals with no conversion use the step's own unit and range as they are.
            setDataInUI(htVitalStep.getValue(), htVitalStep.getUnit());
            lowRange = htVitalStep.getLowRange();
            highRange = htVitalStep.getHighRange();
        }

    }

    /**
     * Always refreshes the info line and unit. The input fields are filled only when isFirstTime
     * is false. Each draft in getValueTemp is used once and then cleared, so it restores the
     * fields a single time.
     */
    private void setDataInUI(String value, String unit) {
        LogUtils.LOGD("VITAL_DEBUG", "set Data called");
        infoString(value, unit, htVitalStep.getRawDate());
        vitalUnit.setText(unit);
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            if (vitalKey.equalsIgnoreCase("BloodPressure")) {
                if (htVitalStep.getValueTemp() != null && htVitalStep.getValueTemp().contains("/")) {
                    // split drops trailing empty parts: "120/80" fills both fields, while "120/"
                    // or "/" gives fewer than two parts and clears both fields.
                    String[] valueData = htVitalStep.getValueTemp().split("/");
                    if (valueData.length == 2) {
                        vitalSysEt.setText(valueData[0]);
                        vitalDiasEt.setText(valueData[1]);
                    } else {
                        vitalSysEt.setText("");
                        vitalDiasEt.setText("");
                    }
                    htVitalStep.setValueTemp(null);
                } else {
                    vitalSysEt.setText("");
                    vitalDiasEt.setText("");
                }

                vitalUnit.setText(unit);
            } else {
                if (htVitalStep.getVital().equalsIgnoreCase("HeartRate")) {
                    // A non-zero device heart rate takes precedence over a typed draft; the draft
                    // is then kept for a later call.
                    if (bleHRValue != 0) {
                        value = "" + bleHRValue;
                        vitalValueEt.setText(Utils.localNumberFormat(value));
                    } else if (htVitalStep.getValueTemp() != null) {
                        vitalValueEt.setText(Utils.localNumberFormat(htVitalStep.getValueTemp()));
                        htVitalStep.setValueTemp(null);
                    }
                } else {

                    if (htVitalStep.getValueTemp() != null) {
                        vitalValueEt.setText(Utils.localNumberFormat(htVitalStep.getValueTemp()));
                        htVitalStep.setValueTemp(null);
                    } else {
                        vitalValueEt.setText("");
                    }
                }
                vitalUnit.setText(unit);
            }
        }
    }

    /**
     * Fills the fields from a device result. Blood pressure comes as "sys/dias"; other values are
     * parsed as a double, so "70" is shown as the local form of "70.0".
     */
    private void setDataInUIFromBLE(String value, String unit) {
        LogUtils.LOGD("VITAL_DEBUG", "set Data called BLE");
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            String[] blood_value = value.split("/");
            if (value != null && value.length() > 1) {
                vitalSysEt.setText(blood_value[0]);
                vitalDiasEt.setText(blood_value[1]);
            }
            vitalUnit.setText(unit);

        } else {
            double data = Double.parseDouble(value);
            vitalValueEt.setText(Utils.localNumberFormat(data + ""));
            vitalUnit.setText(unit);
        }

    }

    /**
     * Used by the save-for-later check. Empty input counts as valid. For blood pressure, typing
     * into either field requires both sides to be in range. Text that is not a number shows a
     * toast and returns false.
     */
    public boolean isValidVitalInput() {
        boolean isValid = true;

        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            if (vitalSysEt.getText().length() > 0 || vitalDiasEt.getText().length() > 0) {
                isValid = isBPValidate(vitalSysEt.getText().toString(), vitalDiasEt.getText().toString(), htVitalStep);
            }

        } else {
            if (vitalValueEt.getText().length() > 0) {
                double value;
                try {
                    value = Double.parseDouble(Utils.convertLocaleStringToServerNumber(vitalValueEt.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, ctx.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
                isValid = isValidate(value, lowRange, highRange) || vitalValueEt.getText().toString().isEmpty();
            }
        }
        return isValid;
    }

    public void postVitalDataSaveForLater() {
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {

        } else {

        }
    }

    /**
     * Runs on Next and on save-for-later. Valid input goes through unit conversion to posting;
     * empty input only completes the step. Invalid input shows a toast and posts nothing.
     */
    public void sendDataToServer() {
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            if (vitalSysEt.getText().length() > 0 && vitalDiasEt.getText().length() > 0) {
                if (isBPValidate(vitalSysEt.getText().toString(), vitalDiasEt.getText().toString(), htVitalStep)) {
                    dataChangeForMeasurementUnit(vitalKey, vitalSysEt.getText().toString() + "/" + vitalDiasEt.getText().toString(), vitalUnit.getText().toString());
                }
            } else if (vitalSysEt.getText().length() == 0 && vitalDiasEt.getText().length() == 0) {
                // When both blood pressure fields are empty the value is "", so both steps are
                // completed without a reading.
                postVitalBloodPressureStepCompleteData(vitalKey, vitalSysEt.getText().toString(), vitalUnit.getText().toString(), null);
            } else {
                // One empty side posts nothing; the call only shows the range toast.
                isBPValidate(vitalSysEt.getText().toString(), vitalDiasEt.getText().toString(), htVitalStep);
            }
        } else {
            if (vitalValueEt.getText().length() > 0) {
                double value;
                try {
                    value = Double.parseDouble(Utils.convertLocaleStringToServerNumber(vitalValueEt.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, ctx.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (isValidate(value, lowRange, highRange) || vitalValueEt.getText().toString().isEmpty()) {
                    // The parsed double is sent as text, so an entry of 72 becomes "72.0".
                    dataChangeForMeasurementUnit(vitalKey, value + "", vitalUnit.getText().toString());
                    LogUtils.LOGD("VITAL_DEBUG", "value " + value + " high range " + highRange + " low range " + lowRange);
                }
            } else {
                // The value here is "", so updateStepId finishes the step without a reading and
                // never uses the null callback.
                postVitalStepCompleteData(vitalKey, vitalValueEt.getText().toString(), vitalUnit.getText().toString(), null);
            }
        }
    }


    /**
     * Both bounds are rounded by convertToSingleFraction before the inclusive check, so a value
     * equal to a rounded bound passes. On failure the toast shows the range in local number
     * format.
     */
    private boolean isValidate(double value, double min, double max) {

        min = Utils.convertToSingleFraction(min);
        max = Utils.convertToSingleFraction(max);
        boolean valid = value <= max && value >= min;
        if (!valid) {

            showToastMsg(ctx.getString(R.string.please_enter_valid_input_range) + " " + Utils.localNumberFormat("" + min) + "-" + Utils.localNumberFormat("" + max));
        }
        return valid;
    }

    /**
     * Drops the Next receiver and the preference listener. The save-for-later receiver stays
     * registered while the static sending flag is true.
     */
    public void removeBroadcast() {
        unregisterGuidedSessionBroadcastReceiver();
        unregisterPrefChangeListener();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "removeBroadcast flag " + isSaveForLaterBroadcastSending);

        if (!isSaveForLaterBroadcastSending) {
            unregisterSaveForLaterBroadcastReceiver();
        }
    }

    /**
     * Any broadcast it receives clears save-for-later mode. Data is sent only for
     * GUIDED_SESSION_VITAL_NEXT with MOVE_NEXT_INFO set to true, and the local step record is then
     * cleared.
     */
    BroadcastReceiver guidedSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("VITAL", "RECEIVED GUIDED SESSION BROADCAST");
            String action = intent.getAction();
            isSaveForLater = false;
            if (action.equalsIgnoreCase(GUIDED_SESSION_VITAL_NEXT)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Without the move-next extra the broadcast is ignored, and the cast below is
                    // never reached.
                    if (bundle.get(MOVE_NEXT_INFO) == null) {
                        return;
                    }
                    boolean canNext = (boolean) bundle.get(MOVE_NEXT_INFO);
                    if (canNext) {
                        sendDataToServer();
                        CommunicationSharedPrefHelper.clearLocalStep(ctx);
                    }
                }
            }
        }
    };

    /**
     * The save-for-later receiver is dropped with the view, and the shared flag is reset, so no
     * other instance finds it still set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterSaveForLaterBroadcastReceiver();
        isSaveForLaterBroadcastSending = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGD("VITAL_DEBUG", "On Detach view called");
    }

    /**
     * An empty side, or a side out of its inclusive range, shows one toast with both ranges. For
     * example, with 90-140 / 60-90, "150" and "80" fail on the systolic side.
     */
    private boolean isBPValidate(String sys, String dia, HTVitalStep value) {
        if (sys.isEmpty() || dia.isEmpty()) {
            showToastMsg(getContext().getString(R.string.vital_add_validation_text) + " (" + value.getSystolicLowRange() + " - " + value.getSystolicHighRange() + ") / (" + value.getDiastolicLowRange() + " - " + value.getDiastolicHighRange() + ")");
            return false;
        }
        double sysValue = Double.parseDouble(sys);
        double diaValue = Double.parseDouble(dia);
        if (sysValue >= value.getSystolicLowRange() && sysValue <= value.getSystolicHighRange()) {
            if (diaValue >= value.getDiastolicLowRange() && diaValue <= value.getDiastolicHighRange()) {
                return true;
            } else {
                showToastMsg(getContext().getString(R.string.vital_add_validation_text) + " (" + value.getSystolicLowRange() + " - " + value.getSystolicHighRange() + ") / (" + value.getDiastolicLowRange() + " - " + value.getDiastolicHighRange() + ")");
                return false;
            }
        } else {
            showToastMsg(getContext().getString(R.string.vital_add_validation_text) + " (" + value.getSystolicLowRange() + " - " + value.getSystolicHighRange() + ") / (" + value.getDiastolicLowRange() + " - " + value.getDiastolicHighRange() + ")");
            return false;
        }
    }

    /**
     * Maps a device type name to a vital key; names that do not match return null. A pulse
     * oximeter maps to "Oxygen".
     */
    private String forPeripheralType(String peripheralType) {
        String vitalKey = null;
        if (peripheralType.equals(Peripheral.PeripheralType.Thermometer.getName())) {
            vitalKey = "Temperature";
        } else if (peripheralType.equals(Peripheral.PeripheralType.BloodPressure.getName())) {
            vitalKey = "BloodPressure";
        } else if (peripheralType.equals(Peripheral.PeripheralType.HeartRate.getName())) {
            vitalKey = "HeartRate";
        } else if (peripheralType.equals(Peripheral.PeripheralType.GlucoseMeter.getName())) {
            vitalKey = "BloodSugar";
        } else if (peripheralType.equals(Peripheral.PeripheralType.WeightScale.getName())) {
            vitalKey = "Weight";
        } else if ((peripheralType.equals(Peripheral.PeripheralType.PulseOximeter.getName())) || (peripheralType.equals(Peripheral.PeripheralType.HeartRate.getName()))) {
            vitalKey = "Oxygen";
        }
        return vitalKey;
    }

    /**
     * True only on a HeartRate step whose device is a blood pressure monitor, heart rate monitor
     * or pulse oximeter; names are compared without case.
     */
    private boolean isHeartRateSupport(String peripheralType, String vitalKey) {
        boolean support = false;
        if (vitalKey.equalsIgnoreCase("HeartRate")) {
            if (peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.BloodPressure.getName()) || peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.HeartRate.getName()) || peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.PulseOximeter.getName())) {
                support = true;
            }

        }
        return support;

    }

    /**
     * Hides the soft keyboard when any of the three input fields loses focus.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    private void hideKeyboard(View view) {
        if (view != null && ctx != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns "" for null and for vitals not listed, and setVitalValues hides the text view in
     * that case.
     */
    public String getVitalInstructions(Context ctx, String vitalName) {
        if (vitalName == null) {
            return "";
        }
        if (vitalName.equalsIgnoreCase("BloodPressure")) {
            return ctx.getString(R.string.blood_pressure_instructions);
        } else if (vitalName.equalsIgnoreCase("Weight")) {
            return ctx.getString(R.string.weight_instructions);
        } else if (vitalName.equalsIgnoreCase("Oxygen")) {
            return ctx.getString(R.string.pulse_oximetry_instructions);
        } else if (vitalName.equalsIgnoreCase("Temperature")) {
            return ctx.getString(R.string.temperature_instructions);
        } else if (vitalName.equalsIgnoreCase("BloodSugar")) {
            return ctx.getString(R.string.blood_glucose_instructions);
        } else {
            return "";
        }
    }

    /**
     * The listener is stored in the inherited prefChangeListener. It acts only when the
     * "CMD_VALIDATE_VITAL_INPUT" key changes while the vital module is marked in
     * CommunicationSharedPrefHelper.
     */
    void registerPrefChangeListener() {
        prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                  String key) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "onSharedPreferenceChanged key " + key);
                if ("CMD_VALIDATE_VITAL_INPUT".equals(key) &&
                        CommunicationSharedPrefHelper.isVitalModule(ctx)) {
                    validateInputForSaveForLater();
                }
            }
        };
        CommunicationSharedPrefHelper.registerPrefChangeListener(ctx,
                prefChangeListener);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "VITAL :: registerPrefChangeListener");
    }

    /**
     * On valid input it continues the save-for-later flow. On invalid input the validators have
     * already shown a toast, and the flow stops here.
     */
    private void validateInputForSaveForLater() {
        if (isValidVitalInput()) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Valid vital Input");
            CommunicationSharedPrefHelper.cmdSaveForLaterFlow(ctx);

        } else {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Invalid vital Input");
        }
    }

    /**
     * Marks the vital module as the save-for-later target while it is started; onStop clears the
     * mark. The preference listener checks this mark.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "VITAL : onStart");
        CommunicationSharedPrefHelper.setVitalModuleAsSaveForLater(ctx);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "VITAL : onStop");

        CommunicationSharedPrefHelper.clearVitalModuleAsSaveForLater(ctx);

    }

    /**
     * Cancelling a device reading leaves the fields as they are.
     */
    @Override
    public void cancelPeripheralVital() {

    }

    /**
     * Writes nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * isSaveForLater must already be true here, so that sendDataToServer stores a draft and does
     * not post.
     */
    private void saveQuestionFlow() {
        sendDataToServer();
    }

    /**
     * Ignored while the fragment is not added. Save-for-later mode is set before saveQuestionFlow
     * runs. The step id is then recorded as the last visited step.
     */
    BroadcastReceiver saveForLaterVitalBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Vital saveForLaterVitalBroadcastListener received");

            if (!isAdded())
                return;

            if (intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_SAVE_FOR_LATER_VITAL)) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "saveForLaterVitalBroadcastListener received");
                isSaveForLater = true;
                AppSharedPref.setSaveForLater(ctx, true);
                saveQuestionFlow();
                isSaveForLaterBroadcastSending = false;
                AppSharedPref.setLastVisitedStepId(ctx, hTmodule.getStepId());
            }
        }
    };

    public void registerSaveForLaterBroadcastReceiver() {
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "registerSaveForLaterBroadcastReceiver Vital");
        Utility.registerSaveForLaterVitalBroadcastListener(ctx, saveForLaterVitalBroadcastListener);
    }

    /**
     * The parameters are not used; the draft is read from the fields instead. Blood pressure gives
     * "sys/dias", and two empty fields give "/", which setDataInUI later treats as clear. The
     * whole step is stored as Gson JSON.
     */
    public void saveLocally(String vital, String value, String unit) {

        String valueTemp = vitalKey.equalsIgnoreCase("BloodPressure") ? vitalSysEt.getText().toString() + "/" + vitalDiasEt.getText().toString() : vitalValueEt.getText().toString().trim();
        htVitalStep.setValueTemp(valueTemp);
        String jsonVitalData = new Gson().toJson(htVitalStep);
        CommunicationSharedPrefHelper.saveVitalModuleLocal(ctx, jsonVitalData);
    }
}
