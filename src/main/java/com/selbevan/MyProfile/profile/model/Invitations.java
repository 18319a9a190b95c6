/*
 * Holds one invitation's id, image URL, first, last and full name and user name, each set and read
 * as a plain string with no checks.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * An invitation to become someone's caregiver (also read by Gson from the invitation list).
 */
public class Invitations {

    private String id;
    private String imageUrl;
    private String firstName;
    private String lastName;
    private String userName;
    /**
     * Stored on its own and not built from firstName and lastName, so the three can disagree when
     * they are set separately.
     */
    private String fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
