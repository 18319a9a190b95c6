package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * Told that the tracked vitals changed, so the vitals screen reloads when it shows again.
 */
public interface ManageVitalUpdateListener {
    void updateVitals(boolean isUpdate);
}
