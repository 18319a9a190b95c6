/*
 * A read-only holder of an additional provider's name, address, main practices, location and
 * phone. It has no setters or constructor arguments, so each field stays null unless something
 * writes it directly, such as a JSON parser.
 */
package com.prinevio.ichframework.medicalsummary.edit.model;

import java.util.Map;

/**
 * An additional provider's details; country maps its key to its name.
 */
public class ProviderDetails {
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    /**
     * An array, since a provider can have several main practices.
     */
    private String[] mainPractice;
    private Map<String, String> country;
    private String state;
    private String city;
    private String postalCode;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String[] getMainPractice() {
        return mainPractice;
    }

    public Map<String, String> getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }
}
