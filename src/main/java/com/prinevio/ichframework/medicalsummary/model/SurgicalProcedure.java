/*
 * Describes one surgical procedure with its doctor, facility, date and note. Each of these has a
 * setter, so an edit can change it in place.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A surgical procedure (encounter). Older records name their id procedureId.
 */
public class SurgicalProcedure implements Serializable {
    private String id;
    /**
     * This field has a getter but no setter, so it keeps whatever value it was filled with. A
     * record may carry either this field or id, so code that needs the id has to check both.
     */
    private String procedureId;
    private String procedure;
    private String doctor;
    private String facility;
    private String date;
    private String note;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
