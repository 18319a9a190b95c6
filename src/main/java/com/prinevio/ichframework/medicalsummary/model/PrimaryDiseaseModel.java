package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The primary disease: its lookup key and its display name.
 */
public class PrimaryDiseaseModel implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
