// Stand-in for the Validic mobile SDK: reads one Bluetooth peripheral on request.
package com.validic.mobile.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.validic.mobile.record.Record;

import java.util.List;

/**
 * An active read: the controller waits for the chosen peripheral to send a reading and reports
 * it to its listener on the main thread. The stand-in has no radio of its own; readings arrive
 * through PassiveBluetoothManager.onReading, where a device's Bluetooth link hands them in.
 */
public class BluetoothPeripheralController {

    public enum BluetoothError {
        BluetoothTurnedOff("Bluetooth is turned off. Turn it on and try again."),
        Cancelled("The reading was cancelled."),
        NoReading("No reading came from the device. Take the reading again.");

        private final String mMessage;

        BluetoothError(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public interface BluetoothPeripheralControllerListener {
        void onPeripheralDiscovered(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);

        void onSuccess(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, List<Record> records);

        void onFail(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothError error);
    }

    private BluetoothPeripheral mPeripheral;
    private BluetoothPeripheralControllerListener mListener;

    /**
     * Starts waiting for the peripheral's reading; fails at once when Bluetooth is off.
     */
    public void readFromPeripheral(Activity activity, BluetoothPeripheral peripheral,
                                   BluetoothPeripheralControllerListener listener) {
        mPeripheral = peripheral;
        mListener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mListener = null;
            listener.onFail(this, peripheral, BluetoothError.BluetoothTurnedOff);
            return;
        }
        PassiveBluetoothManager.getInstance().addReader(this);
    }

    public boolean isReading() {
        return mListener != null;
    }

    /** Stops waiting; the listener hears of it as Cancelled. */
    public void cancel() {
        BluetoothPeripheralControllerListener listener = mListener;
        PassiveBluetoothManager.getInstance().removeReader(this);
        mListener = null;
        if (listener != null) {
            listener.onFail(this, mPeripheral, BluetoothError.Cancelled);
        }
    }

    BluetoothPeripheral getPeripheral() {
        return mPeripheral;
    }

    /** A reading of the awaited peripheral came in; an empty one fails the read. */
    void deliver(List<Record> records) {
        BluetoothPeripheralControllerListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        listener.onPeripheralDiscovered(this, mPeripheral);
        if (records == null || records.isEmpty()) {
            listener.onFail(this, mPeripheral, BluetoothError.NoReading);
        } else {
            listener.onSuccess(this, mPeripheral, records);
        }
    }
}
