/*
 * Holds the medical summary header: names, photo, demographics, physician, record number,
 * diagnosis, allergies, chronic conditions, programs and flags. Nearly everything is read-only.
 * setActive is the only setter, so the active flag is the one value that can change after loading.
 * Fields without initializers may be null.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient shown in the medical summary header.
 */
public class PatientProfileModel {
    private String fullName;
    private String firstName;
    private String lastName;
    private String aor;
    private String imageURL;
    private String gender;
    private String birthDate;
    private String physician;
    private String physicianId;
    private String mrn;
    private String patientId;
    private String diagnosis;
    private List<String> allergies;
    /**
     * Starts as an empty list, unlike allergies and programs. This is the only list here that is
     * never null unless a null is written over it.
     */
    private List<String> chronicConditions = new ArrayList<>();
    private List<Programs> programs;
    private boolean flagged;
    /**
     * Defaults to true; setActive is the only method in this class that changes it.
     */
    private boolean active = true;
    /**
     * Defaults to false until it is filled.
     */
    private boolean showPatientInvite;

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAor() {
        return aor;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getPhysician() {
        return physician;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public String getMrn() {
        return mrn;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public List<String> getAllergies() {
        return allergies;
    }

    public List<String> getChronicConditions() {
        return chronicConditions;
    }

    public List<Programs> getPrograms() {
        return programs;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShowPatientInvite() {
        return showPatientInvite;
    }
}
