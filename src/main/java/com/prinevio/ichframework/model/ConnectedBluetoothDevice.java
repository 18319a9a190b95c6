package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * A measuring device paired with the phone (UserModel.addedDevices, kept on the device only).
 */
public class ConnectedBluetoothDevice implements Serializable {
    private static final long serialVersionUID = 1L;
}
