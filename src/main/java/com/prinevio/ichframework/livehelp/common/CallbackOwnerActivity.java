package com.prinevio.ichframework.livehelp.common;

/**
 * Lets a screen act for the one that owns it (for example close a dialog).
 */
public interface CallbackOwnerActivity {
    void performCallbackOwnerActivity();
}
