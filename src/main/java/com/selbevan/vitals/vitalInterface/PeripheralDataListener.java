package com.selbevan.vitals.vitalInterface;

/**
 * Receives a device reading the user confirmed, as a JSON array of {name, value, unit, date}
 * (a blood pressure value reads "systolic/diastolic"), or hears that it was cancelled.
 */
public interface PeripheralDataListener {
    void updatePeripheralVitalData(String json);

    void cancelPeripheralVital();
}
