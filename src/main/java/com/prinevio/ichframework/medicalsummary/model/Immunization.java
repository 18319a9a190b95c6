package com.prinevio.ichframework.medicalsummary.model;

/**
 * An immunization and the date it was given.
 */
public class Immunization {
    private String id;
    private String name;
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
