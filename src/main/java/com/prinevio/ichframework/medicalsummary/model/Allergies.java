/*
 * Carries an allergy's id, its name and its list of reactions. The list has no initializer, so
 * getSymptom returns null when nothing fills it.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.List;

/**
 * An allergy and its reactions.
 */
public class Allergies {
    private String id;
    private String name;
    private List<String> symptom;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSymptom() {
        return symptom;
    }
}
