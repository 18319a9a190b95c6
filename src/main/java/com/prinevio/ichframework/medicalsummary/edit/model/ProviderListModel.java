package com.prinevio.ichframework.medicalsummary.edit.model;

/**
 * A member of the care team that can be made the primary provider.
 */
public class ProviderListModel {
    private String id;
    private String fullName;
    private String userType;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserType() {
        return userType;
    }
}
