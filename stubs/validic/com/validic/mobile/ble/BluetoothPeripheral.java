// Stand-in for the Validic mobile SDK: a Bluetooth peripheral.
package com.validic.mobile.ble;

import com.validic.mobile.Peripheral;

/**
 * A device read over Bluetooth.
 */
public class BluetoothPeripheral extends Peripheral {

    public BluetoothPeripheral() {
    }

    public BluetoothPeripheral(int id, String manufacturer, String model, PeripheralType type) {
        super(id, manufacturer, model, type, ConnectionType.BT);
    }
}
