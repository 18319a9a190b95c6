package com.selbevan.vitals.tablet.adapter;

/**
 * A reading a tablet's Bluetooth device sent; VitalsManualEntry keeps one per vital.
 */
public class BluetoothValues {
}
