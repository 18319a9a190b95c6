package com.prinevio.ichframework.medication.model;

/**
 * The body of a chemotherapy regimen sent to the server when it is added or edited.
 */
public class ChemoModel {
    private String name;
    private String cycles;
    private String frequency;

    public void setName(String name) {
        this.name = name;
    }

    public void setCycles(String cycles) {
        this.cycles = cycles;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
