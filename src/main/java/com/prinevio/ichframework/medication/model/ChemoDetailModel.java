package com.prinevio.ichframework.medication.model;

import java.io.Serializable;

/**
 * One chemotherapy regimen of the patient: its name, number of cycles and frequency. Passed to
 * the edit screen as the intent extra "model".
 */
public class ChemoDetailModel implements Serializable {
    private String id;
    private String name;
    private String cycles;
    private String frequency;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCycles() {
        return cycles;
    }

    public String getFrequency() {
        return frequency;
    }
}
