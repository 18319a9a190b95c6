package com.prinevio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * An entry of a lookup list: its key in the server's JSON, its display name and whether the user
 * picked it.
 */
public class LookupModel implements Serializable {
    private String jsonKey;
    private String name;
    private boolean isSelected;

    public String getJsonKey() {
        return jsonKey;
    }

    public void setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
