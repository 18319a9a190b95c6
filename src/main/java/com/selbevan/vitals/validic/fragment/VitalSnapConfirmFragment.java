/*
 * Shows a reading captured through an OCR peripheral and lets the user keep or discard it. The
 * screen shows the formatted result, the peripheral's type, maker and model, a badge for its
 * connection type, and the captured image. newInstance puts the peripheral, record, bitmap and
 * listener straight into fields, and sets the capture date from the record's timestamp. Confirm
 * hands the record and the active vitals list to the inherited setRecord, then dismisses; cancel
 * only dismisses. dataChangeForMeasurementUnit converts values to mg/dL, KG or C depending on the
 * metric type and the user's unit setting.
 */
package com.selbevan.vitals.validic.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.utils.RecordFormatter;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.record.Record;

import java.util.Calendar;
import java.util.Locale;

/**
 * After an OCR reading has been taken, a VitalSnapConfirmFragment presents the read results
 * to the user to accept or reject.
 *
 * On confirm, the captured record is passed on via setRecord.
 */
public class VitalSnapConfirmFragment extends BluetoothReadFragment {

    public final static String FRAGMENT_ID = "vitalsnap_confirm";

    private final static String DEBUG_RESULT_DISPLAY = "@@@";

    private TextView result;
    private ImageView finalImage;
    private Button confirmButton;
    private Button cancelButton;
    private OCRPeripheral peripheral;
    private TextView peripherialName, peripherialModel;
    private ImageView peripherialIndicator, helpIv, closeHelp;
    private final Calendar capturedDate = Calendar.getInstance(Locale.getDefault());


    private Bitmap capturedBitmap;
    private Record capturedRecord;
    /**
     * The state lives in plain fields rather than fragment arguments, so only the instance
     * returned here carries it; record must be non-null because its timestamp is read right away.
     */
    public static VitalSnapConfirmFragment newInstance(OCRPeripheral peripheral, Record record, Bitmap bm, PeripheralDataListener listener) {
        VitalSnapConfirmFragment vitalSnapConfirmFragment = new VitalSnapConfirmFragment();
        vitalSnapConfirmFragment.peripheral = peripheral;
        vitalSnapConfirmFragment.capturedRecord = record;
        vitalSnapConfirmFragment.capturedBitmap = bm;
        vitalSnapConfirmFragment.listener = listener;
        vitalSnapConfirmFragment.capturedDate.setTime(record.getTimestamp());
        return vitalSnapConfirmFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.validic_ocr_read_fragment_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // context and metricUnit come from the parent class; both are set here, before
        // setOCRRecord and any unit conversion use them.
        context=getActivity();
        result = (TextView) view.findViewById(R.id.fragment_vitalsnap_confirm_result_preview);
        finalImage = (ImageView) view.findViewById(R.id.fragment_vitalsnap_confirm_final_image);
        confirmButton = view.findViewById(R.id.saveButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        peripherialName =view.findViewById(R.id.peripherialName);
        peripherialModel =view.findViewById(R.id.peripherialModel);
        peripherialIndicator =view.findViewById(R.id.adapter_select_peripheral_ble_icon);
        helpIv =view.findViewById(R.id.helpIcon);
        closeHelp =view.findViewById(R.id.close_help);
        // Read once when the view is created; only the value "standard", in any letter case, turns
        // on the weight and temperature conversions below.
        metricUnit= AppSharedPref.getUnitMeasurement(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is handed on before dismiss, so the listener already has it when the
                // dialog closes.
                setRecord(capturedRecord,getActiveVitalsList());
                dismiss();
            }
        });
        setOCRRecord();

    }

    private void setOCRRecord() {
        // Try to format the result. If it fails, then likely we are running in debug mode. So just display a dummy value
        try {
            RecordFormatter formatter = new RecordFormatter(getActivity(), R.color.app_color, ContextCompat.getColor(getActivity(), R.color.app_color));
            result.setText(formatter.formatResult(capturedRecord));
            // Any exception in formatting or while reading the peripheral's fields falls to the
            // catch below; text set before the failure stays, and the badge may remain unset.
            peripherialName.setText(peripheral.getPeripheralType());
            // The badge follows the connection type: Bluetooth and OCR each get their own icon,
            // and any other type hides it.
            peripherialModel.setText(peripheral.getManufacturer()+" "+peripheral.getModel());if (peripheral.getConnectionType() == Peripheral.ConnectionType.BT)
                peripherialIndicator.setImageResource(R.drawable.validic_ic_bluetooth_badge);
            else if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR)
                peripherialIndicator.setImageResource(R.drawable.validic_vital_snap);
            else
                peripherialIndicator.setVisibility(View.GONE);
        }
        catch (Exception e) {
            Log.w(FRAGMENT_ID, "could not format result, assuming debug mode and setting to default");
            result.setText(DEBUG_RESULT_DISPLAY);
        }

        // Set outside the try, so the captured image is shown even when formatting fails.
        finalImage.setImageBitmap(capturedBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public String[] dataChangeForMeasurementUnit(String metricType, String value,String unit) {
        // A blank or whitespace-only metricType skips all conversion and returns an array holding
        // two nulls.
        if (!metricType.trim().isEmpty()) {
            if (metricType.equalsIgnoreCase("BloodSugar")) { // expected value in "mg/dL"
                // Parsing and re-printing normalises the number, for example "120" becomes
                // "120.0"; a mmol/L reading is converted, so the unit is always mg/dL.
                String  bloodSugar = "" + Double.parseDouble(value);
                if (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L"))
                    bloodSugar = "" + Utils.convertMilliMolesToMiliGram(Double.parseDouble(value));
                String[] stringArray = {"" + bloodSugar, "mg/dL"};
                return stringArray;
            } else {

                // Under "standard" a Weight value is treated as pounds and converted to KG, and a
                // Temperature value as Fahrenheit and converted to C; other types, or any other
                // unit setting, return the value and unit unchanged, e.g. Weight "150" with
                // setting "metric" gives {"150", unit}.
                if (metricUnit.equalsIgnoreCase("standard")) {
                    if (metricType.equalsIgnoreCase("Weight")) { // expected value in weight KG
                        // Double.parseDouble throws NumberFormatException on a non-numeric value,
                        // and nothing here catches it.
                        String weight = "" + Utils.convertLBtoKG(Double.parseDouble(value.trim()));
                        String[] stringArray = {weight, "KG"};
                        return stringArray;
                    } else if (metricType.equalsIgnoreCase("Temperature")) { // expected value in "C
                        String temp = "" + Utils.convertFahrenheitToCelicus(Double.parseDouble(value.trim()));
                        String[] stringArray = {temp, "C"};
                        return stringArray;
                    } else {
                        String[] stringArray = {value, unit};
                        return stringArray;
                    }
                } else {
                    String[] stringArray = {value, unit};
                    return stringArray;
                }
            }
        }
        return new String[2];
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
