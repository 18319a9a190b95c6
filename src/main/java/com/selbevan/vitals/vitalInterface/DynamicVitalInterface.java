package com.selbevan.vitals.vitalInterface;

/**
 * Actions of a row of the vitals grid: a value saved, the graph or a device reading asked for.
 */
public interface DynamicVitalInterface {
    void vitalCallback(String vital, String value, String unit);

    void vitalGraphCallback(String vital);

    void remeasureVitals(String vital);
}
