/*
 * Plain data holder for one person in the change-user list: id, user name, first and last name,
 * gender and image URL, all filled and read through setters and getters, plus a flag that
 * ChangeUserAdapter recomputes by comparing the id with the stored user.
 */
package com.prinevio.ichframework.medicalsummary;

/**
 * A person the user can view the app as: themselves or someone they care for. isCareProvider marks
 * the one being viewed.
 */
public class CaregiverModel {
    private String imageUrl;
    /**
     * Compared with the stored user's id to decide which entry is ticked; a null id never matches.
     */
    private String id;
    private String firstName;
    private String userName;
    private String lastName;
    private String gender;
    /**
     * ChangeUserAdapter.refreshCareTakerMode overwrites this on every entry each time it runs, so
     * a value set elsewhere lasts only until the next refresh.
     */
    private boolean isCareProvider;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isCareProvider() {
        return isCareProvider;
    }

    public void setIsCareProvider(boolean isCareProvider) {
        this.isCareProvider = isCareProvider;
    }
}
