/*
 * Holds one caregiver row's id, display name, user name, invitations text and image URL as
 * unchecked strings; ManageCareTakerFragment fills one per caregiver it reads from the server and
 * hands the list to its row adapter.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * A caregiver row: a request received, an invite sent or a caregiver of the patient.
 */
public class Caretaker {

    private String caregiverId;
    private String name;
    private String userName;
    /**
     * ManageCareTakerFragment fills this with the same value it puts in userName.
     */
    private String invitations;
    private String imageUrl;

    public String getCaregiverId() {
        return caregiverId;
    }

    public void setCaregiverId(String caregiverId) {
        this.caregiverId = caregiverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getInvitations() {
        return invitations;
    }

    public void setInvitations(String invitations) {
        this.invitations = invitations;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
