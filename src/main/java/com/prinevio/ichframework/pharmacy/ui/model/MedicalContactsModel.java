package com.prinevio.ichframework.pharmacy.ui.model;

import java.util.List;
import java.util.Map;

/**
 * A medical contact of the patient's care team as the profile's contact routes return it. The
 * country is a one-entry map of its lookup key to its name.
 */
public class MedicalContactsModel {
    private String id;
    private String firstName;
    private String lastName;
    private List<String> mainPractice;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private String phone;
    private Map<String, String> country;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getMainPractice() {
        return mainPractice;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public Map<String, String> getCountry() {
        return country;
    }
}
