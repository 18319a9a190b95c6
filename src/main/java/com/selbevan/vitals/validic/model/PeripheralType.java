package com.selbevan.vitals.validic.model;

import com.validic.mobile.Peripheral;

/**
 * The kinds of device a vital can be read from, with the Validic type each stands for.
 */
public enum PeripheralType {
    BLOOD_PRESSURE_MONITOR(Peripheral.PeripheralType.BloodPressure),
    WEIGHT_SCALE(Peripheral.PeripheralType.WeightScale),
    PULSE_OXIMETER(Peripheral.PeripheralType.PulseOximeter),
    HEART_RATE_MONITOR(Peripheral.PeripheralType.HeartRate),
    THERMOMETER(Peripheral.PeripheralType.Thermometer),
    GLUCOSE_METER(Peripheral.PeripheralType.GlucoseMeter);

    private final Peripheral.PeripheralType mValidicType;

    PeripheralType(Peripheral.PeripheralType validicType) {
        mValidicType = validicType;
    }

    public Peripheral.PeripheralType getValidicType() {
        return mValidicType;
    }

    /** The type's name as the device list shows it. */
    public String getTitle() {
        return mValidicType.getName();
    }
}
