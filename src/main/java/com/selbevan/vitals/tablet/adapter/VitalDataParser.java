/*
 * Turns the server's latest-readings answer into one VitalModal. It walks the message array and,
 * for each known vital name, sets that vital's field and its date. Unknown names are ignored, and
 * a later entry for the same vital overwrites an earlier one.
 */
package com.selbevan.vitals.tablet.adapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the latest readings answer ({"message": [{vital, value, date}]}) into a VitalModal.
 */
public class VitalDataParser {

    private final JSONObject mResponse;

    public VitalDataParser(JSONObject response) {
        mResponse = response;
    }

    public VitalModal getVitalModal() {
        VitalModal modal = new VitalModal();
        // A missing or non-array message gives an empty VitalModal rather than an error.
        JSONArray message = mResponse.optJSONArray("message");
        if (message == null) {
            return modal;
        }
        for (int i = 0; i < message.length(); i++) {
            JSONObject item = message.optJSONObject(i);
            // Skips entries that are not objects, or whose value is JSON null or empty text, so
            // those vitals keep VitalModal's defaults.
            if (item == null || item.isNull("value") || item.optString("value").isEmpty()) {
                continue;
            }
            String value = item.optString("value");
            String date = item.optString("date");
            switch (item.optString("vital")) {
                case "Weight":
                    // Double.parseDouble throws NumberFormatException on a non-numeric value.
                    // Nothing here catches it, so it reaches the caller.
                    modal.weight = Double.parseDouble(value);
                    modal.weightDate = date;
                    break;
                case "HeartRate":
                    // Whole-number vitals are rounded, not truncated, so 71.5 becomes 72.
                    modal.heartRate = (int) Math.round(Double.parseDouble(value));
                    modal.heartRateDate = date;
                    break;
                case "Oxygen":
                    modal.oxygen = (int) Math.round(Double.parseDouble(value));
                    modal.oxygenDate = date;
                    break;
                case "Temperature":
                    modal.temperature = Double.parseDouble(value);
                    modal.temperatureDate = date;
                    break;
                case "BloodSugar":
                    modal.bloodSugar = Double.parseDouble(value);
                    modal.bloodSugarDate = date;
                    break;
                case "BloodPressure_Systolic":
                    // Both blood pressure halves stay as text. Only the systolic entry sets
                    // bloodPressureDate, so the diastolic entry's date is not stored.
                    modal.bloodPressureSystolic = value;
                    modal.bloodPressureDate = date;
                    break;
                case "BloodPressure_Diastolic":
                    modal.bloodPressureDiastolic = value;
                    break;
                default:
                    break;
            }
        }
        return modal;
    }
}
