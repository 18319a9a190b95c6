package com.prinevio.ichframework.vitalalert.model;

import com.prinevio.ichframework.healthtracker.model.Guidance;

import java.util.Date;
import java.util.List;

/**
 * One reading of a vital as the history shows it: value and unit in the user's units, the date
 * for display and as the server gave it, and the guidance given for it.
 */
public class VitalHistory {
    private String id;
    private String status;
    private String date;
    private String value;
    private String unit;
    private Date serverDate;
    private Guidance guidance;
    private List<Guidance> guidanceList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

    public Guidance getGuidance() {
        return guidance;
    }

    public void setGuidance(Guidance guidance) {
        this.guidance = guidance;
    }

    public List<Guidance> getGuidanceList() {
        return guidanceList;
    }

    public void setGuidanceList(List<Guidance> guidanceList) {
        this.guidanceList = guidanceList;
    }
}
