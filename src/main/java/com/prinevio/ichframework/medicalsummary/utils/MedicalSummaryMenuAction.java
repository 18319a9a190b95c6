package com.prinevio.ichframework.medicalsummary.utils;

/**
 * Told which medical summary module was picked from the module menu, by its action id.
 */
public interface MedicalSummaryMenuAction {
    void onMenuItemSelect(int id);
}
