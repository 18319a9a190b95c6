/*
 * Holds a care provider's id, name parts, phone and address lines, filled through its setters; the
 * id is the only value this class lets a caller read back, so the name, phone and address set here
 * are only used where the fields are read directly, such as by a JSON serializer.
 */
package com.prinevio.ichframework.medication.model;

/**
 * One of the patient's care providers as the prescribing doctor list shows them
 * (v2/profile/careprovider).
 */
public class DoctorDetailModel {
    private String id;
    private String firstName;
    private String lastName;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }
}
