package com.prinevio.ichframework.medication.anew_medication.model;

import java.io.Serializable;

/**
 * Where a medication is refilled: its pharmacy and its prescribing doctor.
 */
public class RefillInfo implements Serializable {
    private String pharmacyName;
    private String doctorName;

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getDoctorName() {
        return doctorName;
    }
}
