package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * Told when a health record row asks for its options.
 */
public interface HealthRecordListener {
    void callOptionsPopup();
}
