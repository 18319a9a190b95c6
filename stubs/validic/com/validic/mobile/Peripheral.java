// Stand-in for the Validic mobile SDK (a device SDK no registry serves): a supported peripheral.
package com.validic.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device model the SDK can read: a Bluetooth device (BluetoothPeripheral) or one whose display
 * is read from a photo (OCRPeripheral). getSupportedPeripherals() is the SDK's catalogue.
 */
public class Peripheral implements Serializable {

    public enum ConnectionType {
        BT, OCR
    }

    public enum PeripheralType {
        Thermometer("Thermometer"),
        BloodPressure("Blood Pressure"),
        HeartRate("Heart Rate"),
        GlucoseMeter("Glucose Meter"),
        WeightScale("Weight Scale"),
        PulseOximeter("Pulse Oximeter");

        private final String mName;

        PeripheralType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private int mPeripheralID;
    private String mManufacturer = "";
    private String mModel = "";
    private PeripheralType mType = PeripheralType.BloodPressure;
    private ConnectionType mConnectionType = ConnectionType.BT;

    public Peripheral() {
    }

    protected Peripheral(int id, String manufacturer, String model, PeripheralType type, ConnectionType connection) {
        mPeripheralID = id;
        mManufacturer = manufacturer;
        mModel = model;
        mType = type;
        mConnectionType = connection;
    }

    public int getPeripheralID() {
        return mPeripheralID;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public String getName() {
        return mManufacturer + " " + mModel;
    }

    /** The type's display name, e.g. "Blood Pressure". */
    public String getPeripheralType() {
        return mType.getName();
    }

    public PeripheralType getType() {
        return mType;
    }

    public ConnectionType getConnectionType() {
        return mConnectionType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Peripheral && ((Peripheral) o).mPeripheralID == mPeripheralID;
    }

    @Override
    public int hashCode() {
        return mPeripheralID;
    }

    /** Every peripheral the SDK supports. */
    public static List<Peripheral> getSupportedPeripherals() {
        List<Peripheral> list = new ArrayList<>();
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(1, "A&D", "UA-651BLE", PeripheralType.BloodPressure));
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(2, "A&D", "UC-352BLE", PeripheralType.WeightScale));
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(3, "Nonin", "3230", PeripheralType.PulseOximeter));
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(4, "Polar", "H7", PeripheralType.HeartRate));
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(5, "A&D", "UT-201BLE", PeripheralType.Thermometer));
        list.add(new com.validic.mobile.ble.BluetoothPeripheral(6, "Roche", "Accu-Chek Guide", PeripheralType.GlucoseMeter));
        list.add(new com.validic.mobile.ocr.OCRPeripheral(7, "Omron", "BP786N", PeripheralType.BloodPressure));
        list.add(new com.validic.mobile.ocr.OCRPeripheral(8, "Taylor", "7506", PeripheralType.WeightScale));
        list.add(new com.validic.mobile.ocr.OCRPeripheral(9, "OneTouch", "Ultra 2", PeripheralType.GlucoseMeter));
        return list;
    }

    /** The supported peripherals of one type. */
    public static List<Peripheral> getPeripheralsForType(PeripheralType type) {
        List<Peripheral> list = new ArrayList<>();
        for (Peripheral p : getSupportedPeripherals()) {
            if (p.mType == type) {
                list.add(p);
            }
        }
        return list;
    }
}
