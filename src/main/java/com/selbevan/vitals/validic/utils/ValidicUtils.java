package com.selbevan.vitals.validic.utils;

import android.content.Context;

import com.selbevan.vitals.validic.model.PeripheralModel;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.PassiveBluetoothManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's use of the Validic SDK: which devices of a type are paired, and background reading of
 * the paired Bluetooth devices.
 */
public class ValidicUtils {

    /**
     * The paired devices of the type and the other supported ones.
     */
    public static PeripheralModel getPeripheralModel(Context context, PeripheralType type) {
        ArrayList<Peripheral> paired = new ArrayList<>();
        ArrayList<Peripheral> others = new ArrayList<>();
        for (Peripheral peripheral : Peripheral.getPeripheralsForType(type.getValidicType())) {
            if (UserData.getInstance().getPairedPeripherals().contains(peripheral)) {
                paired.add(peripheral);
            } else {
                others.add(peripheral);
            }
        }
        return new PeripheralModel(paired, others);
    }

    /**
     * Reads the paired Bluetooth devices in the background and reports to the listener.
     */
    public static void callPassiveBluetooth(PassiveBluetoothManager.BluetoothListener listener) {
        Set<BluetoothPeripheral> peripherals = new HashSet<>();
        for (Peripheral peripheral : UserData.getInstance().getPairedPeripherals()) {
            if (peripheral instanceof BluetoothPeripheral) {
                peripherals.add((BluetoothPeripheral) peripheral);
            }
        }
        UserData.getInstance().setBackgroundBluetoothPreference(true);
        PassiveBluetoothManager.getInstance().setBluetoothListener(listener);
        PassiveBluetoothManager.getInstance().setPassivePeripherals(peripherals);
    }

    /**
     * Stops background reading.
     */
    public static void disablePassive() {
        UserData.getInstance().setBackgroundBluetoothPreference(false);
        PassiveBluetoothManager.getInstance().setPassivePeripherals(null);
    }
}
