/*
 * Decodes a GATT characteristic into a Bundle with "oxygen" and "heartrate" ints. It reads them at
 * byte offsets 7 and 9, in a width chosen by the flags byte at offset 0, and logs both values.
 */
package com.selbevan.vitals.tablet.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

import com.prinevio.ichframework.utils.LogUtils;

public class HeartRateMeasurement extends ADGattService {

    public static Bundle readCharacteristic(BluetoothGattCharacteristic characteristic){


        Bundle bundle = new Bundle();
        int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int format;
        // Bit 0 of the flags byte picks 16-bit or 8-bit reads; offsets 7 and 9 stay fixed either
        // way.
        if ((flag & 0x01) != 0) {
            format = BluetoothGattCharacteristic.FORMAT_UINT16;
        }else{
            format = BluetoothGattCharacteristic.FORMAT_UINT8;
        }

        // getIntValue returns null when the value is too short for this offset and width, and
        // unboxing null into int throws NullPointerException.
        int oxygenValue = characteristic.getIntValue(format, 7);
        int heartRateValue = characteristic.getIntValue(format, 9);
        bundle.putInt("oxygen", oxygenValue);
        bundle.putInt("heartrate",heartRateValue);

        LogUtils.LOGD("info", "oxygenValue: " + oxygenValue + "heartRateValue: "+ heartRateValue);

        return bundle;
    }
}
