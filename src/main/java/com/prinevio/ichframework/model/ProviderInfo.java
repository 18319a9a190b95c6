/*
 * Read-only holder for a provider's id, first name and picture URL; nothing in the class assigns
 * the fields, so they stay null unless filled from outside.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The user's primary care provider (UserModel.primaryCareProvider).
 */
public class ProviderInfo implements Serializable {
    /**
     * A fixed stream version lets a serialized copy read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String firstName;
    private String imageURL;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImageURL() {
        return imageURL;
    }
}
