package com.prinevio.ichframework.medication.model;

/**
 * A medication the care team added that the patient has not taken on yet.
 */
public class IncomingMedModel {
    private String id;
    private String name;
    private String directions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDirections() {
        return directions;
    }
}
