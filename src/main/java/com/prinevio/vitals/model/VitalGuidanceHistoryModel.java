package com.prinevio.vitals.model;

import com.prinevio.ichframework.healthtracker.model.Guidance;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reading that got guidance, as the guidance history lists it (Gson target). A blood pressure
 * reading carries the guidance of each of its parts in guidanceList.
 */
public class VitalGuidanceHistoryModel implements Serializable {

    private String id;
    private String vital;
    private String title;
    private String date;
    private String value;
    private String unit;
    private Guidance guidance;
    private ArrayList<Guidance> guidanceList;

    public String getId() {
        return id;
    }

    public String getVital() {
        return vital;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public Guidance getGuidance() {
        return guidance;
    }

    public ArrayList<Guidance> getGuidanceList() {
        return guidanceList;
    }
}
