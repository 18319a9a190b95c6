package com.prinevio.ichframework.medicalsummary.model;

/**
 * The names of the apps a patient can be invited to.
 */
public class Applications {
    private int success;
    private String[] message;

    public String[] getMessage() {
        return message;
    }
}
