package com.prinevio.ichframework.pharmacy.ui.model;

/**
 * A pharmacy, hospital or doctor of the patient's care team, as the profile lists show it.
 */
public class MedicalProvider {
    public String id;
    public String name;
    public String city;
    public String phone;
    public String salutation;
    public String firstName;
    public String lastName;
    public String fullName;
    public String factualId;
    public String mainPractice;
    public String address;
    public String address1;
    public String address2;
    public String addressId;
    public String country;
}
