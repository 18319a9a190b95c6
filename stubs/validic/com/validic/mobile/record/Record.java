// Stand-in for the Validic mobile SDK: one reading of a device.
package com.validic.mobile.record;

import com.validic.mobile.Peripheral;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reading: when it was taken, by which kind of device, and its measurements, each with the unit
 * the device showed it in.
 */
public class Record implements Serializable {

    public enum Measurement {
        SYSTOLIC, DIASTOLIC, PULSE, SPO2, WEIGHT, TEMPERATURE, GLUCOSE
    }

    private final Peripheral.PeripheralType mType;
    private final Date mTimestamp;
    private final LinkedHashMap<Measurement, BigDecimal> mValues = new LinkedHashMap<>();
    private final LinkedHashMap<Measurement, String> mUnits = new LinkedHashMap<>();

    public Record(Peripheral.PeripheralType type, Date timestamp) {
        mType = type;
        mTimestamp = timestamp;
    }

    public Record add(Measurement measurement, BigDecimal value, String unit) {
        mValues.put(measurement, value);
        mUnits.put(measurement, unit);
        return this;
    }

    public Peripheral.PeripheralType getType() {
        return mType;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    /** The measurements in the order the device reported them. */
    public Map<Measurement, BigDecimal> getValues() {
        return mValues;
    }

    public String getUnit(Measurement measurement) {
        return mUnits.get(measurement);
    }
}
