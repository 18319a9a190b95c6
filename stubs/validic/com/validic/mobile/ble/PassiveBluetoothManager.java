// Stand-in for the Validic mobile SDK: background (passive) reading of paired Bluetooth peripherals.
package com.validic.mobile.ble;

import android.os.Handler;
import android.os.Looper;

import com.validic.mobile.record.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for the peripherals set with setPassivePeripherals (null or empty: none) and reports
 * their readings to the BluetoothListener. onReading is where the stand-in's Bluetooth link hands
 * in a device's reading; it goes to an active BluetoothPeripheralController read of that
 * peripheral first, else to the passive listener when the peripheral is listened for.
 */
public class PassiveBluetoothManager {

    public interface BluetoothListener {
        void onSuccess(BluetoothPeripheral peripheral, List<Record> records);

        void onFail(BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error);

        void onPeripheralDiscovered(BluetoothPeripheral peripheral);

        void onBackgroundScanStart(Set<BluetoothPeripheral> peripherals);

        void onBackgroundScanStop();
    }

    private static PassiveBluetoothManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<BluetoothPeripheral> mPassivePeripherals = new HashSet<>();
    private final List<BluetoothPeripheralController> mReaders = new ArrayList<>();
    private BluetoothListener mListener;

    public static synchronized PassiveBluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new PassiveBluetoothManager();
        }
        return sInstance;
    }

    public void setBluetoothListener(BluetoothListener listener) {
        mListener = listener;
    }

    public BluetoothListener getBluetoothListener() {
        return mListener;
    }

    /** The peripherals to listen for in the background; null or empty stops listening. */
    public void setPassivePeripherals(Set<BluetoothPeripheral> peripherals) {
        boolean wasScanning = !mPassivePeripherals.isEmpty();
        mPassivePeripherals.clear();
        if (peripherals != null) {
            mPassivePeripherals.addAll(peripherals);
        }
        if (mListener != null) {
            if (!mPassivePeripherals.isEmpty()) {
                mListener.onBackgroundScanStart(Collections.unmodifiableSet(mPassivePeripherals));
            } else if (wasScanning) {
                mListener.onBackgroundScanStop();
            }
        }
    }

    public Set<BluetoothPeripheral> getPassivePeripherals() {
        return Collections.unmodifiableSet(mPassivePeripherals);
    }

    synchronized void addReader(BluetoothPeripheralController controller) {
        mReaders.add(controller);
    }

    synchronized void removeReader(BluetoothPeripheralController controller) {
        mReaders.remove(controller);
    }

    /**
     * A peripheral sent a reading (called from any thread); it is reported on the main thread.
     */
    public void onReading(final BluetoothPeripheral peripheral, final List<Record> records) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothPeripheralController reader = null;
                synchronized (PassiveBluetoothManager.this) {
                    for (BluetoothPeripheralController c : mReaders) {
                        if (peripheral.equals(c.getPeripheral())) {
                            reader = c;
                            break;
                        }
                    }
                    mReaders.remove(reader);
                }
                if (reader != null) {
                    reader.deliver(records);
                } else if (mListener != null && mPassivePeripherals.contains(peripheral)) {
                    mListener.onPeripheralDiscovered(peripheral);
                    mListener.onSuccess(peripheral, records);
                }
            }
        });
    }
}
