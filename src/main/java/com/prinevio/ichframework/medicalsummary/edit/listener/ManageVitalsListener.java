package com.prinevio.ichframework.medicalsummary.edit.listener;

/**
 * Told when a vital's tracking switch is turned.
 */
public interface ManageVitalsListener {
    void activeVital(String vitalName, boolean isActive, int position);
}
