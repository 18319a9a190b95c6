package com.selbevan.vitals.tablet.ble;

/**
 * Base of the GATT readers of the tablet's Bluetooth vitals devices (A&D, Nonin).
 */
public class ADGattService {
}
