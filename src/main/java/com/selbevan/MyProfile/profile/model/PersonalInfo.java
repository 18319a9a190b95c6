/*
 * A read-only holder for the patient's personal details. It has only getters and no constructor
 * that takes values, so the strings and maps stay null and the numbers stay 0.0 until they are
 * filled from outside these methods.
 */
package com.selbevan.MyProfile.profile.model;

import java.util.Map;

/**
 * The patient's personal information as the server sends it: weight in kg, height in cm, the
 * birth date as yyyy-MM-dd, languages, ethnicity and race as {key: name}.
 */
public class PersonalInfo {

    private String userName;
    private String firstName;
    private String lastName;
    private String nickname;
    private String sex;
    private String prefix;
    private String maritalStatus;
    private Map<String, String> languages;
    private Map<String, String> ethnicity;
    private Map<String, String> race;
    /**
     * This is a primitive, so a missing value reads as 0.0 rather than null, and a caller cannot
     * tell an absent weight from a weight of zero.
     */
    private double weight;
    private double height;
    /**
     * Kept as the server's text; nothing here parses or checks the date.
     */
    private String birthDate;

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public Map<String, String> getLanguages() {
        return languages;
    }

    public Map<String, String> getEthnicity() {
        return ethnicity;
    }

    public Map<String, String> getRace() {
        return race;
    }

    public double getWeight() {
        return weight;
    }

    public double getHeight() {
        return height;
    }

    public String getBirthDate() {
        return birthDate;
    }
}
