/*
 * Holds the latest value and its date string for each vital: weight, heart rate, oxygen,
 * temperature and blood sugar. Blood pressure is split into systolic and diastolic strings that
 * share one date. The fields are package-private and have only getters, so they are filled from
 * within this package.
 */
package com.selbevan.vitals.tablet.adapter;

/**
 * The latest reading of each vital the tablet tiles show; 0 (or null for blood pressure) when the
 * vital has none. Dates are in the server's format.
 */
public class VitalModal {

    double weight;
    int heartRate;
    int oxygen;
    double temperature;
    double bloodSugar;
    /**
     * Blood pressure is kept as strings, not numbers, which is why it can be null where the
     * numeric vitals fall back to 0.
     */
    String bloodPressureSystolic;
    String bloodPressureDiastolic;
    String weightDate;
    String heartRateDate;
    String oxygenDate;
    String temperatureDate;
    String bloodSugarDate;
    String bloodPressureDate;

    public double getWeight() {
        return weight;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getBloodSugar() {
        return bloodSugar;
    }

    /**
     * These two getter names use an underscore form that differs from the field names; any code
     * that looks them up by name must use BloodPressure_Systolic and BloodPressure_Diastolic.
     */
    public String getBloodPressure_Systolic() {
        return bloodPressureSystolic;
    }

    public String getBloodPressure_Diastolic() {
        return bloodPressureDiastolic;
    }

    public String getWeightDate() {
        return weightDate;
    }

    public String getHeartRateDate() {
        return heartRateDate;
    }

    public String getOxygenDate() {
        return oxygenDate;
    }

    public String getTemperatureDate() {
        return temperatureDate;
    }

    public String getBloodSugarDate() {
        return bloodSugarDate;
    }

    public String getBloodPressureDate() {
        return bloodPressureDate;
    }
}
