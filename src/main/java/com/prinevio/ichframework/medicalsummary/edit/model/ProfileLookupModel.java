/*
 * Holds the marital status and gender choices as key to label maps. LinkedHashMap keeps entries in
 * insertion order, so the choices show in the order they were read.
 */
package com.prinevio.ichframework.medicalsummary.edit.model;

import java.util.LinkedHashMap;

/**
 * The personal profile's choice lists (key to label).
 */
public class ProfileLookupModel {
    private LinkedHashMap<String, String> maritalStatus;
    private LinkedHashMap<String, String> gender;

    public LinkedHashMap<String, String> getMaritalStatus() {
        return maritalStatus;
    }

    public LinkedHashMap<String, String> getGender() {
        return gender;
    }
}
