/*
 * Keeps one process-wide record of the patient last shown, so screens opened later can read the
 * same name, contact details, image and id without having them passed along. getInstance creates
 * the record on first use and returns that same object every time after. Values stay until a
 * setter overwrites them, so any field not set for a new patient still holds the previous
 * patient's value.
 */
package com.prinevio.ichframework.medicalsummary.model;

/**
 * The patient last shown in the medical summary, kept for the invite and call screens.
 */
public class InvitePatientData {
    /**
     * Created lazily by getInstance. Because it is static, it lives as long as the class stays
     * loaded.
     */
    private static InvitePatientData instance;

    private String patientFullName;
    private String patientFirstName;
    private String patientLastName;
    private String patientEmail;
    private String patientCellNo;
    private String patientImageUrl;
    private String physicalId;
    /**
     * Defaults to false until it is set.
     */
    private boolean showPatientInvite;

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each create
     * a record. The getters and setters are not synchronized.
     */
    public static synchronized InvitePatientData getInstance() {
        if (instance == null) {
            instance = new InvitePatientData();
        }
        return instance;
    }

    public String getPatientFullName() {
        return patientFullName;
    }

    public void setPatientFullName(String patientFullName) {
        this.patientFullName = patientFullName;
    }

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public String getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        this.patientEmail = patientEmail;
    }

    public String getPatientCellNo() {
        return patientCellNo;
    }

    public void setPatientCellNo(String patientCellNo) {
        this.patientCellNo = patientCellNo;
    }

    public String getPatientImageUrl() {
        return patientImageUrl;
    }

    public void setPatientImageUrl(String patientImageUrl) {
        this.patientImageUrl = patientImageUrl;
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    public boolean isShowPatientInvite() {
        return showPatientInvite;
    }

    public void setShowPatientInvite(boolean showPatientInvite) {
        this.showPatientInvite = showPatientInvite;
    }
}
