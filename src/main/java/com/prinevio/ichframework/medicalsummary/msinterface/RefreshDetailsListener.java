package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * Told when an edit screen saved, so the list behind it reloads.
 */
public interface RefreshDetailsListener {
    void resetData();
}
