/*
 * A plain contact holder with getters and setters for id, name parts, picture address, type and a
 * checked flag. toString returns the full name, so an ArrayAdapter spinner shows each contact by
 * that text.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

/**
 * One contact. Spinners show it by its full name (toString).
 */
public class MembersModel {

    private String id;
    private String fullName;
    private String firstName;
    private String lastName;
    private String imageURL;
    private String type;
    /**
     * Selection state is kept on the contact itself rather than in a separate set, so whoever
     * lists contacts reads and writes it here.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Returns fullName as stored: a contact whose full name was never set yields null, and the
        // first and last names are not combined as a fallback.
        return fullName;
    }
}
