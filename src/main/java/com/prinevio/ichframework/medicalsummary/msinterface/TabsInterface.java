package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * Told which module tab was picked, by its key.
 */
public interface TabsInterface {
    void callTabsDetails(String key);
}
