package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The hospitalization card: readmission risk, discharge date and the most recent stay.
 */
public class Hospitalization implements Serializable {
    private String readmitRisk;
    private String dischargeDate;
    private RecentHospitalization recentHospitalization;

    public String getReadmitRisk() {
        return readmitRisk;
    }

    public String getDischargeDate() {
        return dischargeDate;
    }

    public RecentHospitalization getRecentHospitalization() {
        return recentHospitalization;
    }

    /**
     * The hospital of the most recent stay and its date.
     */
    public static class RecentHospitalization implements Serializable {
        private String hospital;
        private String date;

        public String getHospital() {
            return hospital;
        }

        public String getDate() {
            return date;
        }
    }
}
