/*
 * Mutable bean collecting sign-up input, one getter and setter pair per field. Every field starts
 * null, and the class does no checking, trimming or defaulting. A field the screen never sets
 * stays null when the object is handed on or serialized. The three show flags are plain strings
 * rather than booleans, so whatever text a caller stores is passed on unchanged.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * What a new user enters to register (passed to the sign-up screen, e.g. from an invitation
 * link). The disclaimer flags are the texts "true"/"false" the registration route takes.
 */
public class RegistationModel implements Serializable {
    /**
     * A fixed stream version keeps a serialized copy readable after compatible field changes, for
     * example when the object travels between screens.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String username;
    /**
     * It is held as entered, and serializing the object carries it along with the other fields.
     */
    private String password;
    private String gender;
    private String cancerType;
    private String state;
    private String city;
    private String country;
    private String postalCode;
    private String affiliationCode;
    /**
     * These three are text, not booleans, so a check such as equals("true") on the getter's result
     * reads null as false.
     */
    private String showAgeDisclaimer;
    private String showTermsOfServiceDisclaimer;
    private String showHipaaDisclaimer;

    public String getFirstName() {
        return firstName;
    }

    /**
     * No setter here validates its argument; null and empty strings are stored as given.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCancerType() {
        return cancerType;
    }

    public void setCancerType(String cancerType) {
        this.cancerType = cancerType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAffiliationCode() {
        return affiliationCode;
    }

    public void setAffiliationCode(String affiliationCode) {
        this.affiliationCode = affiliationCode;
    }

    public String getShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    /**
     * Any text is accepted. Nothing here makes sure it is "true" or "false", so the caller has to
     * pass one of those exact strings.
     */
    public void setShowAgeDisclaimer(String showAgeDisclaimer) {
        this.showAgeDisclaimer = showAgeDisclaimer;
    }

    public String getShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public void setShowTermsOfServiceDisclaimer(String showTermsOfServiceDisclaimer) {
        this.showTermsOfServiceDisclaimer = showTermsOfServiceDisclaimer;
    }

    public String getShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public void setShowHipaaDisclaimer(String showHipaaDisclaimer) {
        this.showHipaaDisclaimer = showHipaaDisclaimer;
    }
}
