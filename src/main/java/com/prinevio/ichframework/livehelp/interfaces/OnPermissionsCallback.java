package com.prinevio.ichframework.livehelp.interfaces;

/**
 * Runs once the call permissions are granted.
 */
public interface OnPermissionsCallback {
    void onSuccess();
}
