package com.selbevan.vitals.validic.model;

import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Unit;

import java.util.ArrayList;

/**
 * The device side of the user for this run of the app: the units the vitals are shown in (so a
 * device reading comes in the same units), whether paired Bluetooth devices are read in the
 * background, and the devices the user has paired.
 */
public class UserData {

    private static UserData sInstance;

    private Unit.Weight mWeightUnit = Unit.Weight.Kilograms;
    private Unit.Temperature mTemperatureUnit = Unit.Temperature.Celsius;
    private Unit.Glucose mGlucoseUnit = Unit.Glucose.MGDL;
    private boolean mBackgroundBluetooth;
    private final ArrayList<Peripheral> mPairedPeripherals = new ArrayList<>();

    public static synchronized UserData getInstance() {
        if (sInstance == null) {
            sInstance = new UserData();
        }
        return sInstance;
    }

    public void savePreferredWeightUnit(Unit.Weight unit) {
        mWeightUnit = unit;
    }

    public void savePreferredTemperatureUnit(Unit.Temperature unit) {
        mTemperatureUnit = unit;
    }

    public void savePreferredGlucoseUnit(Unit.Glucose unit) {
        mGlucoseUnit = unit;
    }

    public Unit.Weight getPreferredWeightUnit() {
        return mWeightUnit;
    }

    public Unit.Temperature getPreferredTemperatureUnit() {
        return mTemperatureUnit;
    }

    public Unit.Glucose getPreferredGlucoseUnit() {
        return mGlucoseUnit;
    }

    public void setBackgroundBluetoothPreference(boolean enabled) {
        mBackgroundBluetooth = enabled;
    }

    public boolean getBackgroundBluetoothPreference() {
        return mBackgroundBluetooth;
    }

    public ArrayList<Peripheral> getPairedPeripherals() {
        return mPairedPeripherals;
    }

    public void addPairedPeripheral(Peripheral peripheral) {
        if (!mPairedPeripherals.contains(peripheral)) {
            mPairedPeripherals.add(peripheral);
        }
    }

    public void removePairedPeripheral(Peripheral peripheral) {
        mPairedPeripherals.remove(peripheral);
    }
}
