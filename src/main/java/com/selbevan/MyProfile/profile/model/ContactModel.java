/*
 * A read-only holder for the patient's contact and address details. It has only getters, so each
 * field keeps the value it was filled with and is null when the reply lacked it.
 */
package com.selbevan.MyProfile.profile.model;

import java.util.Map;

/**
 * The patient's contact information as the server sends it; country is {key: name}.
 */
public class ContactModel {

    private String emergencyContactName;
    private String emergencyContactPhone;
    private String homePhone;
    private String emailAddress;
    private String cellPhone;
    private String userName;
    private String address1;
    private String address2;
    private String postalCode;
    private String city;
    /**
     * The getter hands out this same map, so any change made through it shows up in this object
     * too.
     */
    private Map<String, String> country;
    private String state;

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public Map<String, String> getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
