// Stand-in for the Validic mobile SDK: VitalSnap, the reading of a device's display from a photo.
package com.validic.mobile.ocr;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Record;
import com.validic.mobile.record.Unit;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a photo of a peripheral's display into a Record. The stand-in has no recognition engine:
 * it shows the photo's reading field and takes the numbers on the display as typed (blood pressure
 * "systolic/diastolic pulse", the others one number), then reports the record with the photo.
 */
public class VitalSnapController {

    public interface VitalSnapListener {
        void onSuccess(OCRPeripheral peripheral, Record record, byte[] image);

        void onCancel(OCRPeripheral peripheral);
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(?:[.,]\\d+)?");

    private final Activity mActivity;
    private final OCRPeripheral mPeripheral;
    private final VitalSnapListener mListener;

    public VitalSnapController(Activity activity, OCRPeripheral peripheral, VitalSnapListener listener) {
        mActivity = activity;
        mPeripheral = peripheral;
        mListener = listener;
    }

    /**
     * Reads the photo; values come in the given units (blood pressure in mmHg, pulse in bpm).
     */
    public void readFromImage(final Bitmap photo, final Unit.Weight weightUnit, final Unit.Temperature temperatureUnit,
                              final Unit.Glucose glucoseUnit) {
        final EditText display = new EditText(mActivity);
        display.setInputType(InputType.TYPE_CLASS_TEXT);
        display.setHint(mPeripheral.getType() == Peripheral.PeripheralType.BloodPressure ? "120/80 72" : "0.0");
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mPeripheral.getName())
                .setMessage("Numbers on the display")
                .setView(display)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> mListener.onCancel(mPeripheral))
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Record record = toRecord(display.getText().toString(), weightUnit, temperatureUnit, glucoseUnit);
            if (record == null) {
                Toast.makeText(mActivity, "The display could not be read. Check the numbers.", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            mListener.onSuccess(mPeripheral, record, toJpeg(photo));
        }));
        dialog.show();
    }

    private Record toRecord(String text, Unit.Weight weightUnit, Unit.Temperature temperatureUnit, Unit.Glucose glucoseUnit) {
        List<BigDecimal> numbers = new ArrayList<>();
        Matcher m = NUMBER.matcher(text);
        while (m.find()) {
            numbers.add(new BigDecimal(m.group().replace(',', '.')));
        }
        if (numbers.isEmpty()) {
            return null;
        }
        Record record = new Record(mPeripheral.getType(), new Date());
        switch (mPeripheral.getType()) {
            case BloodPressure:
                if (numbers.size() < 2) {
                    return null;
                }
                record.add(Record.Measurement.SYSTOLIC, numbers.get(0), "mmHg");
                record.add(Record.Measurement.DIASTOLIC, numbers.get(1), "mmHg");
                if (numbers.size() > 2) {
                    record.add(Record.Measurement.PULSE, numbers.get(2), "bpm");
                }
                return record;
            case WeightScale:
                return record.add(Record.Measurement.WEIGHT, numbers.get(0), weightUnit.getSymbol());
            case Thermometer:
                return record.add(Record.Measurement.TEMPERATURE, numbers.get(0), temperatureUnit.getSymbol());
            case GlucoseMeter:
                return record.add(Record.Measurement.GLUCOSE, numbers.get(0), glucoseUnit.getSymbol());
            case PulseOximeter:
                record.add(Record.Measurement.SPO2, numbers.get(0), "%");
                if (numbers.size() > 1) {
                    record.add(Record.Measurement.PULSE, numbers.get(1), "bpm");
                }
                return record;
            default:
                return record.add(Record.Measurement.PULSE, numbers.get(0), "bpm");
        }
    }

    private static byte[] toJpeg(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
