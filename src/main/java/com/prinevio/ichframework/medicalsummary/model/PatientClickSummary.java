/*
 * Describes a patient picked from a list: identity, demographics, last activity, primary disease
 * and programs. Because it is Serializable, its field values must be serializable too; Programs
 * is, and the programs list needs a serializable list at run time. Only patientId has a setter.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.List;

/**
 * A patient picked from a list, with what the patient action screen shows about them.
 */
public class PatientClickSummary implements Serializable {
    private String patientId;
    private String name;
    private String aor;
    private String gender;
    private String imageURL;
    private String birthDate;
    private int age;
    private String lastActive;
    /**
     * Starts as "", so a patient without a primary disease reads as empty text rather than null.
     */
    private String primaryDisease = "";
    private List<Programs> programs;
    /**
     * Defaults to true, so a patient counts as active unless the field is filled with false.
     */
    private boolean active = true;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getName() {
        return name;
    }

    public String getAor() {
        return aor;
    }

    public String getGender() {
        return gender;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getAge() {
        return age;
    }

    public String getLastActive() {
        return lastActive;
    }

    public String getPrimaryDisease() {
        return primaryDisease;
    }

    public List<Programs> getPrograms() {
        return programs;
    }

    public boolean isActive() {
        return active;
    }
}
