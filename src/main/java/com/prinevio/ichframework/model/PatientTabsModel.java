package com.prinevio.ichframework.model;

/**
 * A module tab the medical summary can show: its key and its title.
 */
public class PatientTabsModel {
    private String key;
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
